/*
 * Holds two shared OkHttp clients, built once in a lazily created singleton. One has 10-second
 * timeouts and serves ordinary and translation requests; the other has 30-second timeouts and
 * serves downloads and uploads. Each client has its own logging interceptor, which starts at
 * Level.NONE, and setDebugMode switches both between NONE and BODY together.
 */
package com.dalrolio.chatservice.chatui.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

public class HttpManager {

    protected static final int CLIENT_TIMEOUT = 10;
    /**
     * Protected so that DownloadManager in the same package can reuse it for its OkDownload
     * connection.
     */
    protected static final int DOWNLOAD_TIMEOUT = 30;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HttpLoggingInterceptor clientLogger;
    private OkHttpClient client;

    private HttpLoggingInterceptor heavyClientLogger;
    private OkHttpClient heavyClient;

    /**
     * The interceptors are kept as fields because the built clients hold these same objects, so
     * setDebugMode can change their level in place without rebuilding the clients.
     */
    private HttpManager() {
        //create client with logger
        clientLogger = new HttpLoggingInterceptor();
        clientLogger.setLevel(Level.NONE);
        client = new OkHttpClient.Builder()
                .connectTimeout(CLIENT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CLIENT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CLIENT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(clientLogger)
                .build();

        //create download client
        heavyClientLogger = new HttpLoggingInterceptor();
        heavyClientLogger.setLevel(Level.NONE);
        heavyClient = new OkHttpClient.Builder()
                .connectTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(heavyClientLogger)
                .build();
    }

    private static class Instance {
        public static final HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance() {
        return Instance.instance;
    }

    public void setDebugMode(boolean debug) {
        if (debug) {
            clientLogger.setLevel(Level.BODY);
            heavyClientLogger.setLevel(Level.BODY);
        } else {
            clientLogger.setLevel(Level.NONE);
            heavyClientLogger.setLevel(Level.NONE);
        }
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public OkHttpClient getDownloadHttpClient() {
        return heavyClient;
    }

    /**
     * Translation shares the short-timeout client, just as uploads share the download client.
     */
    public OkHttpClient getTranslateHttpClient() {
        return client;
    }

    public OkHttpClient getUploadHttpClient() {
        return heavyClient;
    }
}
