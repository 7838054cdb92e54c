/*
 * Sends one HTTP request described by a QHttpRequest and returns the body only when the server
 * answers 200. fetch checks that a connected network exists, then hands off to doRequest.
 * doRequest reads the network type, has buildRequest make a POST or GET with an optional URL
 * rewrite and extra headers, and has createClient add a default proxy when allowed. Any failure, a
 * missing status line or a non-200 code yields null rather than an exception.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.evteria.basetool.log.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {
	/**
	 * Sends without labelling the POST body as gzip-encoded.
	 */
	public static HttpResult get(Context context, HttpRequestInfo request) {
		return fetch(context, request, false);
	}

	private static HttpResult doRequest(Context context, HttpRequestInfo request,
			com.pelrenia.gamecenter.sdk.ObjectHolder excptionHolder,
			boolean compress) {
		// This flag, taken from useGatewayHost, drives both the URL rewrite and the X-Online-Host
		// header in buildRequest.
		boolean isWifiEnabled = com.pelrenia.gamecenter.sdk.NetworkChecker
				.useGatewayHost(context);
		HttpResult post = null;

		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo == null) {
			return null;
		}
		int type = networkinfo.getType();
		try {
			post = new HttpResult();
			// The fourth argument enables URL rewriting only when the network type is not 1, which
			// matches the proxy choice below.
			HttpRequestBase httprequestbase = buildRequest(context, request,
					isWifiEnabled, type != 1, compress);
			boolean useProxy;
			if (type == 1)
				useProxy = false;
			else
				useProxy = true;
			HttpClient client = createClient(context, useProxy);
			HttpResponse httpresponse = null;
			try {
				httpresponse = client.execute(httprequestbase);
			} catch (ClientProtocolException e2) {
				e2.printStackTrace();
				return null;
			} catch (IOException e2) {
				e2.printStackTrace();
				return null;
			}
			StatusLine statusline = httpresponse.getStatusLine();
			if (statusline == null) {
				if (httpresponse.getEntity() != null)
					httpresponse.getEntity().consumeContent();
				return null;
			}

			Logger.logDebug("MiGameSDK", "Http Response Code " + statusline.getStatusCode());
			// Only status 200 counts, so other 2xx codes also give null; the accepted body is read
			// fully into memory.
			if (statusline.getStatusCode() != 200) {
				if (httpresponse.getEntity() != null)
					httpresponse.getEntity().consumeContent();
				return null;
			}
			post.statusCode = statusline.getStatusCode();
			HttpEntity httpentity = httpresponse.getEntity();
			try {
				post.body = EntityUtils.toByteArray(httpentity);
			} catch (IOException e3) {
				e3.printStackTrace();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return post;
	}

	public static HttpResult fetch(Context context, HttpRequestInfo request,
			boolean compress) {
		HttpResult post = null;

		com.pelrenia.gamecenter.sdk.ObjectHolder excptsion = new com.pelrenia.gamecenter.sdk.ObjectHolder(
				null);
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivitymanager.getActiveNetworkInfo() == null) {
			return null;
		}
		if (!connectivitymanager.getActiveNetworkInfo().isConnected()) {
			return null;
		}
		// The loop runs a single attempt, and every branch returns null unless the result carries
		// status 200.
		for (int i = 0; i < 1; i++) {
			post = doRequest(context, request, excptsion, compress);

			if (excptsion.getValue() instanceof SocketTimeoutException)
				return null;

			if (excptsion.getValue() instanceof UnknownHostException)
				return null;
			if (post == null)
				return null;

			if (post != null && post.statusCode == 200) {
				return post;
			}
		}
		return null;
	}

	// Rewrites the URL to go through the 10.0.0.172 gateway, keeping port, path and query.
	private static final String toIntranetUrl(String s) {
		// URLs that already contain the gateway prefix are returned unchanged. Otherwise the
		// scheme and host are replaced and any fragment is dropped: port 8080, path /p and query
		// q=1 become the prefix plus :8080/p?q=1.
		if (s.indexOf("http://10.0.0.172") <= -1) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://10.0.0.172");
			URI uri = URI.create(s);
			if (uri.getPort() != -1)
				buffer.append((new StringBuilder(":")).append(uri.getPort())
						.toString());
			buffer.append(uri.getPath());
			if (uri.getQuery() != null) {
				buffer.append('?');
				buffer.append(uri.getQuery());
			}
			s = buffer.toString();

		}

		return s;
	}

	public static String getHost2(String s) {
		// Throws IllegalArgumentException on a malformed string and returns null when the URI has
		// no host.
		URI uri = URI.create(s);
		return uri.getHost();
	}

	public static HttpClient createClient(Context context, boolean useProxy) {
		DefaultHttpClient defaulthttpclient = HttpClientHolder.getClient();

		boolean enableProxy;
		// The proxy is set only when the caller asks for it and useGatewayProxy agrees; otherwise
		// any default proxy is removed from the shared client.
		if (useProxy && com.pelrenia.gamecenter.sdk.NetworkChecker.useGatewayProxy(context))
			enableProxy = true;
		else
			enableProxy = false;


		if (enableProxy) {
			HttpHost httphost = new HttpHost("10.0.0.200", 80);
			defaulthttpclient.getParams().setParameter(
					"http.route.default-proxy", httphost);
		} else {
			defaulthttpclient.getParams().removeParameter(
					"http.route.default-proxy");
		}
		return defaulthttpclient;
	}

	public static HttpRequestBase buildRequest(Context context,
			HttpRequestInfo qhttprequest, boolean isWifiEnabled,
			boolean intranetEnabled, boolean compress) {
		HttpRequestBase httprequestbase = null;
		String s = qhttprequest.url;
		// Rewriting needs all four conditions: the intranet flag, a non-https URL, a gateway
		// network by either check, and the isWifiEnabled flag.
		if (intranetEnabled)
			if (!s.startsWith("https")) {
				if (com.pelrenia.gamecenter.sdk.NetworkUtils.isChinaMobile(context)
						|| com.pelrenia.gamecenter.sdk.NetworkUtils.isChinaUnicom(context)) {
					if (isWifiEnabled)
						s = toIntranetUrl(qhttprequest.url);
				}
			}
		// A null or empty body gives a GET. A non-empty body gives a POST whose Content-Type comes
		// from the request. The gzip header only labels the body, which is sent as given.
		if (qhttprequest.body != null && qhttprequest.body.length > 0) {
			HttpPost httppost = new HttpPost(s);
			httppost.setEntity(new ByteArrayEntity(qhttprequest.body));
			httppost.setHeader("Content-Type", qhttprequest.contentType);
			if (compress)
				httppost.setHeader("Content-Encoding", "gzip");
			httprequestbase = httppost;
		} else {
			httprequestbase = new HttpGet(s);
		}
		// The gateway needs the original host when the URL was rewritten
		if (isWifiEnabled)
			httprequestbase.setHeader("X-Online-Host",
					getHost2(qhttprequest.url));
		// Custom headers are applied last, so setHeader lets them replace any same-named header
		// set above. The list is cast to ArrayList, and its keys and values to String.
		if (qhttprequest.headers != null) {
			for (com.pelrenia.gamecenter.sdk.KeyValueEntry kp : (ArrayList<com.pelrenia.gamecenter.sdk.KeyValueEntry>) qhttprequest.headers) {
				httprequestbase.setHeader((String) kp.getKey(), (String) kp.getValue());
			}
		}
		return httprequestbase;
	}
}
