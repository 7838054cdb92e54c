/*
 * A singleton that handles message clicks which must wait for the game to answer. It caches the
 * web-view parameter string from the native layer. For a waiting click it records the latest
 * parameter, sets a timeout on a main-looper Handler, and makes the native click call. A result,
 * whether from the game or from the timeout, is acted on only if its parameter still matches the
 * recorded one. mCurrentParam is read and cleared only on the main thread, because results are
 * posted there.
 */
package com.dalrolio.chatservice.chatui.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.view.dialog.DialogHelper;

public class MessageClickManager {

    private static final String TAG = "MessageClickManager";

    /**
     * Used only as the Handler message id for the wait timeout.
     */
    private static final int WHAT_MESSAGE_WAIT_TIMEOUT = 2000 * 100;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_MESSAGE_WAIT_TIMEOUT) {
                onHandlerGameWaitClickTimeout((String) msg.obj);
            }
        }
    };
    private String mWebParamCache;
    private String mCurrentParam;

    /**
     * The nested holder class creates the instance the first time it is accessed.
     */
    public static MessageClickManager getInstance() {
        return Instance.instance;
    }

    private MessageClickManager() {
    }

    /**
     * The native lookup is repeated until it returns a non-empty string. After that the cached
     * value is used.
     */
    public String getWebViewParam() {
        if (TextUtils.isEmpty(mWebParamCache)) {
            mWebParamCache = ECGNativeJniAdapter.getWebViewActivityCenterPlayerParam();
        }
        return mWebParamCache;
    }

    public void handlerGameWaitClick(String param) {
        try {
            SDKLog.d(TAG, "onHandlerGameWaitClick param:" + param);
            // Any earlier pending timeout is removed first, so only the most recent click is
            // tracked and timed.
            mHandler.removeMessages(WHAT_MESSAGE_WAIT_TIMEOUT);
            mCurrentParam = param;

            int waitGameTimeout = ConfigManager.getInstance().getChatSetting().getMessageWaitGameTime();
            Message message = mHandler.obtainMessage(WHAT_MESSAGE_WAIT_TIMEOUT);
            message.obj = param;
            // The configured wait is in seconds; for example, 5 schedules the timeout after 5000
            // ms. The state is set before the native call, so a result that comes back is matched
            // against this click.
            mHandler.sendMessageDelayed(message, waitGameTimeout * 1000);

            ECGNativeJniWrapper.commonMessageClick(param);
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandlerGameWaitClick");
        }
    }

    private void onHandlerGameWaitClickTimeout(String param) {
        SDKLog.d(TAG, "onHandlerGameWaitClickTimeout param:" + param);
        // A timeout acts like a result with no close and no alert: it clears the pending click and
        // shows nothing.
        onHandlerGameWaitClickResultOnMainThread(param, false, null);
    }

    /**
     * May be called from any thread. Posting moves the work onto the main looper before state is
     * touched or UI is shown.
     */
    public void onHandlerGameWaitClickResult(final String clickParam, final boolean shouldCloseChat, final String alertStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onHandlerGameWaitClickResultOnMainThread(clickParam, shouldCloseChat, alertStr);
            }
        });
    }

    private void onHandlerGameWaitClickResultOnMainThread(String clickParam, boolean shouldCloseChat, String alertStr) {
        SDKLog.d(TAG, "onHandlerGameWaitClickResultOnMainThread clickParam: " + clickParam + ", shouldCloseChat: " + shouldCloseChat + ", alertStr: " + alertStr);
        // Results for a click that is no longer pending, including a late timeout after a real
        // answer, fail this check and are ignored.
        if (mCurrentParam != null && mCurrentParam.equals(clickParam)) {
            try {
                Activity activity = ChatServiceController.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    // Returning here leaves mCurrentParam set, so a later result with the same
                    // parameter is still handled.
                    return;
                }

                // Closing the chat takes priority over the alert. The alert is shown as a tip
                // dialog for 2000 ms.
                if (shouldCloseChat) {
                    ChatServiceController.showGameActivity(activity, false);
                } else if (!TextUtils.isEmpty(alertStr)) {
                    DialogHelper.showTipDialog(activity, alertStr, 2000l);
                }
            } catch (Exception e) {
                SDKLog.e(TAG, "onHandlerGameWaitClickResultOnMainThread err:", e);
            }
            mCurrentParam = null;
        }
    }

    public static class Instance {
        private static final MessageClickManager instance = new MessageClickManager();
    }

}
