/*
 * Posts JSON payloads to the URL given at construction, using the shared HTTP client from
 * HttpManager. Every path ends in the one-argument reportError, which enqueues an asynchronous
 * POST and returns at once. Success and failure are only logged and never passed back to the
 * caller. reportChat is the same send, preceded by a debug log line.
 */
package com.dalrolio.chatservice.chatui.log.impl;

import android.util.Log;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportV1Impl implements LogReportInterface {
    private static final String TAG = "LogReportV1Impl";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mUrl;

    /**
     * Package-private, so instances can only be created by code in this package, such as the
     * interface's Factory.
     */
    LogReportV1Impl(String url) {
        mUrl = url;
    }

    /**
     * Wraps the payload as {key: {url, param}}. For example, key "k" and url "u" give
     * {"k":{"url":"u","param":...}}.
     */
    @Override
    public void reportError(String key, String url, JSONObject param) {
        try {
            JSONObject reportParams = getParam(key, url, param);
            reportError(reportParams);
        } catch (Exception e) {
            Log.e(TAG, "reportError error:", e);
        }
    }

    @Override
    public void reportError(JSONObject reportParam) {
        try {
            // A null reportParam throws here and is caught below, so nothing is sent and only an
            // error line is logged.
            RequestBody jsonBody = RequestBody.create(JSON, reportParam.toString());
            final Request request = new Request.Builder().url(mUrl).post(jsonBody).build();
            final Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            // enqueue hands the call to the HTTP client's dispatcher threads, so both callbacks
            // run off the caller's thread after this method has returned.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure.");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, "onResponse.");
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "reportError error:", e);
        }
    }

    @Override
    public void reportChat(JSONObject chatParm) {
        SDKLog.d(TAG, "reportChat");
        reportError(chatParm);
    }

    /**
     * If the inner object cannot be built, the error is logged and an empty object is returned,
     * which reportError still sends.
     */
    private JSONObject getParam(String key, String url, JSONObject param) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, getParam(url, param));
        } catch (Exception e) {
            Log.e(TAG, "getParam error:", e);
        }
        return params;
    }

    private JSONObject getParam(String url, JSONObject param) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("param", param);
        return params;
    }
}
