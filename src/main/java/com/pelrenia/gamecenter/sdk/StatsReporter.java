/*
 * Holds one process-wide reporter whose context and base URL HttpGetTask reads directly. init
 * creates it on the first call and ignores later calls, and getInstance returns null until init
 * has run.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.utils.NamedWorkerPool;

/**
 *
 * <p>
 * 把统计数据由GET请求发往统计后台
 * </p>
 */
public class StatsReporter {
    Context context;
    String baseUrl;

    private StatsReporter(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    private static StatsReporter instance;

    public static StatsReporter getInstance() {
        return instance;
    }

    public static void init(Context context, String baseUrl) {
        if (instance == null) {
            instance = new StatsReporter(context, baseUrl);
        }
    }


    public void report(RequestParams params) {

        if (params == null) {
            return;
        } else {
            // The query string is built here on the caller's thread and the GET runs on the pool;
            // null params are ignored.
            NamedWorkerPool.post("", new HttpGetTask(this,params.toString()), 1);
        }
    }

}
