/*
 * Process-wide reporter. init stores the context and base URL on the first call only, and send
 * queues each serialized ReportParams as a ReportSendTask.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.utils.TaskQueueRegistry;

/**
 * SDK数据上报工具
 *
 */
public class ReportManager {
    private static ReportManager instance;
    Context context;
    String baseUrl;
    
    private ReportManager(Context context, String url) {
        this.context = context;
        this.baseUrl = url;
    }
    
    /**
     * Null until init has been called.
     */
    public static ReportManager getInstance() {
        return instance;
    }
    
    public static void init(Context context, String url) {
        // Later init calls are ignored, so the first context and URL are kept.
        if (instance == null) {
            instance = new ReportManager(context, url);
        }
    }

    public void send(ReportParams buildRequestString) {
        TaskQueueRegistry.postTask("", new ReportSendTask(this, buildRequestString.toString()), 1);
    }
}
