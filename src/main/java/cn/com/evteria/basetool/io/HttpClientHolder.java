/*
 * Lazily builds one process-wide DefaultHttpClient and gives the same instance to every caller.
 * getClient, guarded by lock, calls createConnManager once. That call fills the shared params and
 * registers the http and https schemes. The client is then built from that manager and those
 * params, and fitted with the retry handler and the request and response interceptors.
 * createConnManager must run before params is read, because it is what assigns params.
 */
package cn.com.evteria.basetool.io;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpClientHolder {
    private static HttpParams params;
    /**
     * Starts at 60000, but createConnManager sets it to 30000 before any timeout is applied.
     */
    public static int timeoutMs = 60000;

    private static DefaultHttpClient client;

    public static Object lock = new Object();

    static PooledConnManager createConnManager() {
        timeoutMs = 30000;
        params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // The pool allows 1024 connections in total and 256 per route. The same 30000 ms is used
        // as the wait for a pooled connection, the connect timeout and the socket read timeout.
        ConnManagerParams.setMaxTotalConnections(params, 1024);
        ConnManagerParams.setTimeout(params, timeoutMs);
        ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(256);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRouteBean);
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpClientParams.setRedirecting(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // If building the TLS factory throws, no https scheme is registered and only http URLs can
        // be executed.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store. Trust decisions come from the
            // platform's default trust store through the default SSLSocketFactory.
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // The browser-compatible verifier lets a wildcard certificate name match subdomains at
            // any depth.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
        }
        return new PooledConnManager(params, schemeRegistry);
    }

    public static DefaultHttpClient getClient() {
        synchronized (lock) {
            if (client == null) {
                // The same params object is used by both the connection manager and the client, so
                // later changes through getParams affect every caller.
                client = new DefaultHttpClient(createConnManager(), params);
                client.setHttpRequestRetryHandler(new RequestRetryHandler());
                client.addRequestInterceptor(new RequestInterceptor());
                client.addResponseInterceptor(new ResponseInterceptor());
            }
            return client;
        }
    }
}
