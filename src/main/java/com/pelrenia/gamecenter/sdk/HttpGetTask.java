/*
 * Sends one statistics GET request from a worker thread. run checks network availability using the
 * owning StatsReporter's context; sendRequest then appends the query to the reporter's baseUrl and
 * executes it, treating only status 200 as success. Failures are printed or swallowed.
 */
package com.pelrenia.gamecenter.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.com.evteria.basetool.io.HttpClientFactory;

/**
 * 创建一个“GET”请求并发出到后台的任务
 */
class HttpGetTask  implements Runnable{

    private String query;
    final StatsReporter owner;
    public  HttpGetTask(StatsReporter reporter ,String query){
        owner = reporter;
        this.query = query;
    }
    @Override
    public void run(){

        // When no network is available the request is dropped, with no retry.
        if (NetworkChecker.isNetworkAvailable(owner.context)) {
            try {
                sendRequest(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    private boolean sendRequest(String query) {
        boolean result = false;
        DefaultHttpClient client = null;
        client = HttpClientFactory.createHttpClient();

        HttpGet get = null;

        StringBuffer sb = new StringBuffer();
        sb.append(owner.baseUrl);
        // The URL is baseUrl, '?', then the query exactly as RequestParams.toString produced it,
        // with no further encoding.
        sb.append('?').append(query);
        get = new HttpGet(sb.toString());
        try {
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            if (response.getEntity() != null) {
                // Consuming the entity releases the connection back to the client even though the
                // body itself is ignored.
                response.getEntity().consumeContent();
            }
            if (code == 200) {
                result = true;
            }
        } catch (Exception e) {
            try {
                // On any error the request is aborted so its connection is not left open; errors
                // from abort are ignored and the method returns false.
                get.abort();
            } catch (Exception ignore) {
            }
        }
        return result;
    }
}
