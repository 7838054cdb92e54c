package cn.com.evteria.basetool.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelrenia.gamecenter.sdk.NetworkChecker;
import com.pelrenia.gamecenter.sdk.NetworkUtils;

import cn.com.evteria.basetool.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.apache.http.HttpHost;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI, null);
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private void network(int type, String extraInfo) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        info.setExtraInfo(extraInfo);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    private HttpRequestInfo request(QHttpRequest.RequestMethod method, String body) {
        return HttpRequestInfo.create(server.url("/path?q=1").toString(), method,
                body == null ? null : body.getBytes(), null, false);
    }

    @Test
    public void httpUtilsGetsAndPostsAndGivesNullUnless200() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));

        assertEquals("got", new String(HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null)).getBody()));
        HttpResult posted = HttpUtils.execute(context, request(QHttpRequest.RequestMethod.POST, "a=1"));
        assertEquals(200, posted.getStatusCode());
        assertEquals("posted", new String(posted.getBody()));
        assertNull(HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null)));

        assertEquals("GET", server.takeRequest().getMethod());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("a=1", post.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded", post.getHeader("Content-Type"));
    }

    @Test
    public void httpHelperGetsAndPostsAndGivesNullUnless200() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals("got", new String(HttpHelper.get(context, request(QHttpRequest.RequestMethod.GET, null)).getBody()));
        HttpRequestInfo post = request(QHttpRequest.RequestMethod.POST, "b=2");
        post.addHeader("UserAgent", "first");
        post.addHeader("UserAgent", "sdk");
        assertEquals("posted", new String(HttpHelper.get(context, post).getBody()));
        assertNull(HttpHelper.get(context, request(QHttpRequest.RequestMethod.GET, null)));

        server.takeRequest();
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("b=2", recorded.getBody().readUtf8());
        assertEquals("sdk", recorded.getHeader("UserAgent"));
        assertNull(recorded.getHeader("Content-Encoding"));
    }

    @Test
    public void aWifiRequestAfterOneOnCtwapGoesDirectNotThroughItsProxy() {
        server.enqueue(new MockResponse().setBody("direct"));
        server.enqueue(new MockResponse().setBody("direct too"));
        try {
            // On ctwap the shared client goes through the operator's proxy, which is not reachable here.
            network(ConnectivityManager.TYPE_MOBILE, "ctwap");
            HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null));
            network(ConnectivityManager.TYPE_WIFI, null);
            assertEquals("direct", new String(HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null)).getBody()));

            network(ConnectivityManager.TYPE_MOBILE, "ctwap");
            HttpHelper.get(context, request(QHttpRequest.RequestMethod.GET, null));
            network(ConnectivityManager.TYPE_WIFI, null);
            assertEquals("direct too", new String(HttpHelper.get(context, request(QHttpRequest.RequestMethod.GET, null)).getBody()));
        } finally {
            HttpClientHolder.getClient().getParams().removeParameter("http.route.default-proxy");
        }
    }

    @Test
    public void noRequestWithoutAConnectedNetwork() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertNull(HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null)));
        assertNull(HttpHelper.get(context, request(QHttpRequest.RequestMethod.GET, null)));
        assertEquals(0, server.getRequestCount());
        assertNull(HttpRequestInfo.create(null, QHttpRequest.RequestMethod.GET, null, null, false));
        assertNull(HttpRequestInfo.create("http://x", QHttpRequest.RequestMethod.POST, null, null, false));
    }

    @Test
    public void gzipAnswersAreAskedForAndReadPlain() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("plain text".getBytes());
        }
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip")
                .setBody(new Buffer().write(bytes.toByteArray())));

        HttpResult result = HttpUtils.execute(context, request(QHttpRequest.RequestMethod.GET, null));

        assertEquals("plain text", new String(result.getBody()));
        assertEquals("gzip", server.takeRequest().getHeader("Accept-Encoding"));
        GzipEntity entity = new GzipEntity(new ByteArrayEntity(bytes.toByteArray()));
        assertEquals(-1L, entity.getContentLength());
        assertEquals("plain text", EntityUtils.toString(entity));
    }

    @Test
    public void retriesAtMostTwiceAndNeverABodyUnlessNoAnswerCame() {
        RequestRetryHandler handler = new RequestRetryHandler();
        BasicHttpContext get = new BasicHttpContext();
        get.setAttribute("http.request", new HttpGet("http://x/"));
        BasicHttpContext post = new BasicHttpContext();
        post.setAttribute("http.request", new HttpPost("http://x/"));

        assertTrue(handler.retryRequest(new IOException(), 1, get));
        assertTrue(handler.retryRequest(new IOException(), 2, get));
        assertFalse(handler.retryRequest(new IOException(), 3, get));
        assertFalse(handler.retryRequest(new IOException(), 1, post));
        assertTrue(handler.retryRequest(new NoHttpResponseException("none"), 2, post));
        assertFalse(handler.retryRequest(new NoHttpResponseException("none"), 3, post));
    }

    @Test
    public void loggerDispatchesByLevel() {
        ShadowLog.clear();
        Logger.logError("bad");
        Logger.logInfo(null);
        Logger.logDebug("Tag", "detail");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("MiGameSDK", logs.get(0).tag);
        assertEquals(Log.INFO, logs.get(1).type);
        assertEquals("null", logs.get(1).msg);
        assertEquals(Log.DEBUG, logs.get(2).type);
        assertEquals("Tag", logs.get(2).tag);
    }

    @Test
    public void wapGatewayRewritesPlainHttpOnMobileOnly() throws Exception {
        for (String cache : new String[] {"isChinaMobileCache", "isChinaUnicomCache", "telephonyManager"}) {
            Field field = NetworkUtils.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        network(ConnectivityManager.TYPE_MOBILE, "cmwap");
        HttpRequestInfo info = HttpRequestInfo.create("http://game.example:8080/a?x=1",
                QHttpRequest.RequestMethod.GET, null, null, false);

        assertTrue(NetworkChecker.useGatewayHost(context));
        assertFalse(NetworkChecker.useGatewayProxy(context));
        for (HttpRequestBase built : new HttpRequestBase[] {
                HttpUtils.buildRequest(context, info, true, true, false),
                HttpHelper.buildRequest(context, info, NetworkChecker.useGatewayHost(context), true, false)}) {
            assertEquals("http://10.0.0.172:8080/a?x=1", built.getURI().toString());
            assertEquals("game.example", built.getFirstHeader("X-Online-Host").getValue());
        }
        HttpRequestInfo https = HttpRequestInfo.create("https://game.example/a",
                QHttpRequest.RequestMethod.POST, "c=3".getBytes(), null, false);
        HttpRequestBase kept = HttpHelper.buildRequest(context, https, true, true, true);
        assertEquals("https://game.example/a", kept.getURI().toString());
        assertEquals("gzip", kept.getFirstHeader("Content-Encoding").getValue());
        assertArrayEquals("c=3".getBytes(), EntityUtils.toByteArray(((HttpPost) kept).getEntity()));

        network(ConnectivityManager.TYPE_MOBILE, "ctwap");
        try {
            assertTrue(NetworkChecker.useGatewayProxy(context));
            assertEquals(new HttpHost("10.0.0.200", 80), HttpHelper.createClient(context, true)
                    .getParams().getParameter("http.route.default-proxy"));
        } finally {
            HttpClientHolder.getClient().getParams().removeParameter("http.route.default-proxy");
        }
        network(ConnectivityManager.TYPE_WIFI, "cmwap");
        assertFalse(NetworkChecker.useGatewayHost(context));
    }
}
