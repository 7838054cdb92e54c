/*
 * Downloads a file from a URL into a given directory and filename through OkDownload, and reports
 * the outcome to a caller's Listener through one of two callbacks. The lazily built singleton
 * configures OkDownload's global instance once, with an OkHttp3 connection that uses the 30-second
 * download timeout from HttpManager. Each download builds a fresh single-connection task and runs
 * it with an inner listener. That listener logs every OkDownload stage and turns the final
 * EndCause into a complete or an error callback.
 */
package com.dalrolio.chatservice.chatui.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * Runs once, on the first getInstance call. It installs the configured engine as OkDownload's
     * process-wide singleton, so every later task uses this connection factory and timeout.
     */
    private DownloadManager() {
        DownloadOkHttp3Connection.Factory factory = new DownloadOkHttp3Connection.Factory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HttpManager.DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HttpManager.DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HttpManager.DOWNLOAD_TIMEOUT, TimeUnit.SECONDS);

        factory.setBuilder(builder);
        OkDownload.Builder builder2 = new OkDownload.Builder(
                UIManager.getContext()).connectionFactory(factory);
        OkDownload.setSingletonInstance(builder2.build());
    }

    /**
     * The holder class is initialized only on first access, and the JVM runs that initialization
     * once, so concurrent first calls still share one instance.
     */
    public static DownloadManager getInstance() {
        return DownloadManager.Instance.instance;
    }

    /**
     * execute runs the task on the calling thread and returns after it ends, so the Listener has
     * already been called by then. If building or starting the task throws, the exception is only
     * logged and the Listener gets no callback.
     */
    public void download(String url, String dir, String filename, Listener listener) {
        try {
            SDKLog.d(TAG, "download url:" + url + ", storeDir:" + dir + ", storeName" + filename);
            //控制台打印下载日志
            Util.enableConsoleLog();
            DownloadTask.Builder builder = new DownloadTask.Builder(url, dir, filename);
            /* do re-download even if the task has already been completed in the past.*/
            builder.setPassIfAlreadyCompleted(false);
            // With one connection the file is fetched as a single block instead of being split
            // into ranged parts.
            builder.setConnectionCount(1);
            // Callbacks, including the Listener's, arrive on the download thread and are not
            // posted to the main thread, so a Listener that does UI work must switch threads
            // itself.
            builder.setAutoCallbackToUIThread(false);
            // The file keeps the caller's filename even if the server response names it
            // differently.
            builder.setFilenameFromResponse(false);
            DownloadTask task = builder.build();

            task.execute(new DefaultDownloadListener(listener));
        } catch (Exception e) {
            SDKLog.e(TAG, "download err:", e);
        }
    }

    /**
     * Every stage callback only logs, and only taskEnd reaches the caller's Listener.
     */
    private class DefaultDownloadListener implements DownloadListener {

        private Listener listener;

        DefaultDownloadListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void taskStart(@NonNull DownloadTask downloadTask) {
            SDKLog.d(TAG, "taskStart downloadTask:" + downloadTask);
        }

        @Override
        public void connectTrialStart(@NonNull DownloadTask downloadTask,
                                      @NonNull Map<String, List<String>> requestHeaderFields) {
            SDKLog.d(TAG, "connectTrialStart downloadTask:" + downloadTask);
        }

        @Override
        public void connectTrialEnd(@NonNull DownloadTask downloadTask, int responseCode,
                                    @NonNull Map<String, List<String>> responseHeaderFields) {
            SDKLog.d(TAG, "connectTrialEnd downloadTask:" + downloadTask + ", responseCode:" + responseCode);
        }

        @Override
        public void downloadFromBeginning(@NonNull DownloadTask downloadTask,
                                          @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
            SDKLog.d(TAG, "downloadFromBeginning breakpointInfo:" + info + ", resumeFailedCause:" + cause);
        }

        @Override
        public void downloadFromBreakpoint(@NonNull DownloadTask downloadTask,
                                           @NonNull BreakpointInfo info) {
            SDKLog.d(TAG, "downloadFromBreakpoint breakpointInfo:" + (info == null ? "null" : info));

        }

        @Override
        public void connectStart(@NonNull DownloadTask downloadTask, int blockIndex,
                                 @NonNull Map<String, List<String>> requestHeaderFields) {
            SDKLog.d(TAG, "connectStart downloadTask:" + downloadTask + ", blockIndex:" + blockIndex);
        }

        @Override
        public void connectEnd(@NonNull DownloadTask downloadTask, int blockIndex,
                               int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            SDKLog.d(TAG, "connectEnd downloadTask:" + downloadTask + ", blockIndex:" + blockIndex + ", responseCode:" + responseCode);
        }

        @Override
        public void fetchStart(@NonNull DownloadTask downloadTask, int blockIndex, long contentLength) {
            SDKLog.d(TAG, "fetchStart downloadTask:" + downloadTask + ", blockIndex:" + blockIndex + ", contentLength:" + contentLength);
        }

        @Override
        public void fetchProgress(@NonNull DownloadTask downloadTask, int blockIndex, long increaseBytes) {
            // increaseBytes is the size of this chunk, not a running total.
            SDKLog.d(TAG, "fetchProgress downloadTask:" + downloadTask + ", blockIndex:" + blockIndex + ", increaseBytes:" + increaseBytes);
        }

        @Override
        public void fetchEnd(@NonNull DownloadTask downloadTask, int blockIndex, long contentLength) {
            SDKLog.d(TAG, "fetchEnd downloadTask:" + downloadTask + ", blockIndex:" + blockIndex + ", contentLength:" + contentLength);

        }

        /**
         * Only EndCause.COMPLETED counts as success; any other cause, such as an error or a
         * cancel, calls onDownloadError. realCause is only logged and never passed on. With a null
         * Listener nothing is reported beyond the log.
         */
        @Override
        public void taskEnd(@NonNull DownloadTask downloadTask, @NonNull EndCause cause, @Nullable Exception realCause) {
            SDKLog.d(TAG, "taskEnd endCause:" + cause + ", e:" + (realCause == null ? "null" : realCause));
            if (listener != null) {
                if (cause != null && cause == EndCause.COMPLETED) {
                    listener.onDownloadComplete();
                } else {
                    listener.onDownloadError();
                }
            }
        }
    }

    /**
     * For each task that reaches taskEnd, exactly one of these two is called, and neither carries
     * the file path or the failure reason.
     */
    public interface Listener {
        public void onDownloadComplete();

        public void onDownloadError();
    }

    private static class Instance {
        public static final DownloadManager instance = new DownloadManager();
    }
}
