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
			com.pelrenia.gamecenter.sdk.ObjectHolder exceptionHolder,
			boolean compress) {
		// This flag, taken from useGatewayHost, drives both the URL rewrite and the X-Online-Host
		// header in buildRequest.
		boolean useGatewayHost = com.pelrenia.gamecenter.sdk.NetworkChecker
				.useGatewayHost(context);
		HttpResult result = null;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}
		int type = networkInfo.getType();
		try {
			result = new HttpResult();
			// The fourth argument enables URL rewriting only when the network type is not TYPE_WIFI, which
			// matches the proxy choice below.
			HttpRequestBase httpRequest = buildRequest(context, request,
					useGatewayHost, type != ConnectivityManager.TYPE_WIFI, compress);
			boolean useProxy;
			if (type == ConnectivityManager.TYPE_WIFI)
				useProxy = false;
			else
				useProxy = true;
			HttpClient client = createClient(context, useProxy);
			HttpResponse response = null;
			try {
				response = client.execute(httpRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			StatusLine statusLine = response.getStatusLine();
			if (statusLine == null) {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				return null;
			}

			Logger.logDebug("MiGameSDK", "Http Response Code " + statusLine.getStatusCode());
			// Only status 200 counts, so other 2xx codes also give null; the accepted body is read
			// fully into memory.
			if (statusLine.getStatusCode() != 200) {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				return null;
			}
			result.statusCode = statusLine.getStatusCode();
			HttpEntity entity = response.getEntity();
			try {
				result.body = EntityUtils.toByteArray(entity);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public static HttpResult fetch(Context context, HttpRequestInfo request,
			boolean compress) {
		HttpResult result = null;

		com.pelrenia.gamecenter.sdk.ObjectHolder exceptionHolder = new com.pelrenia.gamecenter.sdk.ObjectHolder(
				null);
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivityManager.getActiveNetworkInfo() == null) {
			return null;
		}
		if (!connectivityManager.getActiveNetworkInfo().isConnected()) {
			return null;
		}
		// The loop runs a single attempt, and every branch returns null unless the result carries
		// status 200.
		for (int i = 0; i < 1; i++) {
			result = doRequest(context, request, exceptionHolder, compress);

			if (exceptionHolder.getValue() instanceof SocketTimeoutException)
				return null;

			if (exceptionHolder.getValue() instanceof UnknownHostException)
				return null;
			if (result == null)
				return null;

			if (result != null && result.statusCode == 200) {
				return result;
			}
		}
		return null;
	}

	// Rewrites the URL to go through the 10.0.0.172 gateway, keeping port, path and query.
	private static final String toIntranetUrl(String url) {
		// URLs that already contain the gateway prefix are returned unchanged. Otherwise the
		// scheme and host are replaced and any fragment is dropped: port 8080, path /p and query
		// q=1 become the prefix plus :8080/p?q=1.
		if (url.indexOf("http://10.0.0.172") <= -1) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://10.0.0.172");
			URI uri = URI.create(url);
			if (uri.getPort() != -1)
				buffer.append((new StringBuilder(":")).append(uri.getPort())
						.toString());
			buffer.append(uri.getPath());
			if (uri.getQuery() != null) {
				buffer.append('?');
				buffer.append(uri.getQuery());
			}
			url = buffer.toString();

		}

		return url;
	}

	public static String getHost2(String url) {
		// Throws IllegalArgumentException on a malformed string and returns null when the URI has
		// no host.
		URI uri = URI.create(url);
		return uri.getHost();
	}

	public static HttpClient createClient(Context context, boolean useProxy) {
		DefaultHttpClient client = HttpClientHolder.getClient();

		boolean enableProxy;
		// The proxy is set only when the caller asks for it and useGatewayProxy agrees; otherwise
		// any default proxy is removed from the shared client.
		if (useProxy && com.pelrenia.gamecenter.sdk.NetworkChecker.useGatewayProxy(context))
			enableProxy = true;
		else
			enableProxy = false;


		if (enableProxy) {
			HttpHost proxy = new HttpHost("10.0.0.200", 80);
			client.getParams().setParameter(
					"http.route.default-proxy", proxy);
		} else {
			client.getParams().removeParameter(
					"http.route.default-proxy");
		}
		return client;
	}

	public static HttpRequestBase buildRequest(Context context,
			HttpRequestInfo request, boolean useGatewayHost,
			boolean intranetEnabled, boolean compress) {
		HttpRequestBase httpRequest = null;
		String url = request.url;
		// Rewriting needs all four conditions: the intranet flag, a non-https URL, a gateway
		// network by either check, and the useGatewayHost flag.
		if (intranetEnabled)
			if (!url.startsWith("https")) {
				if (com.pelrenia.gamecenter.sdk.NetworkUtils.isChinaMobile(context)
						|| com.pelrenia.gamecenter.sdk.NetworkUtils.isChinaUnicom(context)) {
					if (useGatewayHost)
						url = toIntranetUrl(request.url);
				}
			}
		// A null or empty body gives a GET. A non-empty body gives a POST whose Content-Type comes
		// from the request. The gzip header only labels the body, which is sent as given.
		if (request.body != null && request.body.length > 0) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(request.body));
			post.setHeader("Content-Type", request.contentType);
			if (compress)
				post.setHeader("Content-Encoding", "gzip");
			httpRequest = post;
		} else {
			httpRequest = new HttpGet(url);
		}
		// The gateway needs the original host when the URL was rewritten
		if (useGatewayHost)
			httpRequest.setHeader("X-Online-Host",
					getHost2(request.url));
		// Custom headers are applied last, so setHeader lets them replace any same-named header
		// set above. The list is cast to ArrayList, and its keys and values to String.
		if (request.headers != null) {
			for (com.pelrenia.gamecenter.sdk.KeyValueEntry header : (ArrayList<com.pelrenia.gamecenter.sdk.KeyValueEntry>) request.headers) {
				httpRequest.setHeader((String) header.getKey(), (String) header.getValue());
			}
		}
		return httpRequest;
	}
}
