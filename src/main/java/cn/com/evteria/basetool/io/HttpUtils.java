/*
 * Sends one request over the shared client and returns the body only for a 200 status. execute
 * first requires a connected network. It then decides from the active network's extra info whether
 * a WAP setting is in use. buildRequest may then rewrite the URL for a gateway and picks GET or
 * POST from the body, and createHttpClient may add a default proxy. Every other outcome, including
 * non-200 statuses and exceptions, gives null.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

import com.pelrenia.gamecenter.sdk.DataHolder;
import com.pelrenia.gamecenter.sdk.KeyValueEntry;
import com.pelrenia.gamecenter.sdk.NetworkUtils;

import cn.com.evteria.basetool.log.Logger;

public final class HttpUtils {
    /**
     * Always returns the shared client. A proxy is added only when useProxy is set, the active
     * network type is not 1, and its extra info contains "ctwap".
     */
    public static HttpClient createHttpClient(Context context, boolean useProxy) {
        org.apache.http.impl.client.DefaultHttpClient httpClient = HttpClientHolder.getClient();
        httpClient.getParams().removeParameter("http.route.default-proxy");
        boolean isWap = false;
        String extraInfo = null;
        if (useProxy) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
                try {
                    extraInfo = networkInfo.getExtraInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((extraInfo != null) && (extraInfo.indexOf("ctwap") > -1)) {
                    isWap = true;
                }
            }
            if (isWap) {
                HttpHost proxy = new HttpHost("10.0.0.200", 80);
                // The proxy is stored in the shared client's params and is cleared again at the
                // start of every call.
                httpClient.getParams().setParameter("http.route.default-proxy", proxy);
            }
        }
        return httpClient;
    }

    public static HttpRequestBase buildRequest(Context context, HttpRequestInfo requestInfo, boolean isWap,
            boolean isMobile, boolean isAuthRequest) {
        String url = requestInfo.url;
        HttpRequestBase request = null;
        // Only plain-http URLs on a mobile network are rewritten, and only when NetworkUtils
        // reports one of the two operators and isWap is set. https URLs and URLs already aimed at
        // the gateway keep their address.
        if ((isMobile) && (!url.startsWith("https"))) {
            if (((NetworkUtils.isChinaMobile(context)) || (NetworkUtils.isChinaUnicom(context))) && (isWap)) {
                // Send the request to the WAP gateway, keeping port, path and query
                if (url.indexOf("http://10.0.0.172") <= -1) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("http://10.0.0.172");
                    // Example: a URL with port 8080, path /a and query x=1 becomes the gateway
                    // host followed by :8080/a?x=1. The original host is dropped here and sent in
                    // X-Online-Host below.
                    URI uri = URI.create(url);
                    if (uri.getPort() != -1) {
                        buffer.append(":" + uri.getPort());
                    }
                    buffer.append(uri.getPath());
                    if (uri.getQuery() != null) {
                        buffer.append('?');
                        buffer.append(uri.getQuery());
                    }
                    url = buffer.toString();
                }
            }
        }
        byte[] body = requestInfo.body;
        // A null or empty body gives a GET, and any body gives a POST; the method stored in
        // requestInfo is not consulted.
        if ((body == null) || (body.length <= 0)) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
            HttpPost post = (HttpPost) request;
            post.setEntity(new ByteArrayEntity(requestInfo.body));
            post.setHeader("Content-Type", requestInfo.contentType);
            // isAuthRequest only labels the body as gzip and does not compress it. execute always
            // passes false.
            if (isAuthRequest) {
                post.setHeader("Content-Encoding", "gzip");
            }
        }
        if (isWap) {
            // The host is taken from the original URL, not the rewritten one, so it names the real
            // destination even after the gateway rewrite.
            request.setHeader("X-Online-Host", URI.create(requestInfo.url).getHost());
        }
        ArrayList headers = requestInfo.headers;
        if (headers != null) {
            // Custom headers are applied last with setHeader, so one with the same name replaces
            // Content-Type or X-Online-Host set above.
            for (KeyValueEntry entry : (ArrayList<KeyValueEntry>) headers) {
                request.setHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return request;
    }

    /**
     * Returns null when no network is connected, when building or sending the request throws, or
     * when the status is not 200. Otherwise the result carries status 200 and the whole body.
     */
    public static HttpResult execute(Context context, HttpRequestInfo requestInfo) {
        HttpResult httpResult = null;
        DataHolder dataHolder = new DataHolder(null);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager.getActiveNetworkInfo() == null
                || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return httpResult;
        }
        for (int i = 0; i < 1; i++) {
            String[] WAP_STRINGS = {"cmwap", "uniwap", "3gwap"};

            boolean isWap = false;
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();

            if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
                String extraInfo = null;
                try {
                    extraInfo = networkInfo.getExtraInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (extraInfo != null) {
                    for (int j = 0; j < 3; j++) {
                        // extraInfo must equal one of these names exactly, unlike
                        // createHttpClient, which searches for a substring.
                        if (WAP_STRINGS[j].equals(extraInfo)) {
                            isWap = true;
                            break;
                        }
                    }
                }
            }
            // The network is looked up again, so the type used below can differ from the one
            // checked for WAP if the network changed in between.
            networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();

            // Stays null unless a 200 response body was read completely
            HttpResult result = null;
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                try {
                    HttpResult pending = new HttpResult();
                    // A network type other than TYPE_WIFI serves both as isMobile for buildRequest and as
                    // useProxy for createHttpClient.
                    HttpRequestBase requestBase = buildRequest(context, requestInfo, isWap, networkType != ConnectivityManager.TYPE_WIFI, false);

                    HttpClient httpClient = createHttpClient(context, networkType != ConnectivityManager.TYPE_WIFI);
                    try {
                        HttpResponse httpResponse = httpClient.execute(requestBase);
                        StatusLine statusLine = httpResponse.getStatusLine();
                        if (statusLine != null) {
                            Logger.logDebug("MiGameSDK", "Http Response Code " + statusLine.getStatusCode());
                            if (statusLine.getStatusCode() == 200) {
                                pending.statusCode = statusLine.getStatusCode();
                                HttpEntity httpEntity = httpResponse.getEntity();
                                // The entity is read fully into memory, which consumes the stream
                                // so the connection can return to the pool.
                                pending.body = EntityUtils.toByteArray(httpEntity);
                                result = pending;
                            } else if (httpResponse.getEntity() != null) {
                                httpResponse.getEntity().consumeContent();
                            }
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any attempt that did not produce a 200 body ends here with null.
            if ((dataHolder.getData() instanceof SocketTimeoutException)
                    || (dataHolder.getData() instanceof UnknownHostException) || result == null) {
                return httpResult;
            }
            if (result.statusCode == 200) {
                return result;
            }
        }

        return httpResult;
    }
}
