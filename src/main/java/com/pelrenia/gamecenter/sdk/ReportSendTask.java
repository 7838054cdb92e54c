/*
 * Runnable that sends one report as an HTTP GET to the owner's base URL, with the serialized
 * parameters as the query string. It checks connectivity first and treats only a 200 status as
 * success; failures are not retried.
 */
package com.pelrenia.gamecenter.sdk;

import cn.com.evteria.basetool.io.HttpClientHolder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 发送上报数据任务
 *
 */
class ReportSendTask implements Runnable {
    private String url;
    final ReportManager owner;

    public ReportSendTask(ReportManager reportManager, String url) {
        this.owner = reportManager;
        this.url = url;
    }

    private boolean sendRequest() {
        DefaultHttpClient httpClient = HttpClientHolder.getClient();
        HttpResponse httpRes = null;
        int status = -1;
        HttpGet httpGet = new HttpGet(owner.baseUrl + "?" + url);
        try {
            httpRes = (HttpResponse) httpClient.execute(httpGet);
            status = httpRes.getStatusLine().getStatusCode();
            // Consuming the body releases the connection held by the shared client.
            if (httpRes.getEntity() != null) {
                httpRes.getEntity().consumeContent();
            }
        } catch (Exception e) {
            try {
                // Aborting releases the request's connection after a failed execute.
                httpGet.abort();
            } catch (Exception e1) {
            }
            return false;
        }
        if (status == HttpStatus.SC_OK) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // Skipped entirely when no network is connected, and the report is then dropped.
        if (NetworkUtils.isNetworkConnected(owner.context)) {
            try {
                if (sendRequest() == true) {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
