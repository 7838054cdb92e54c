/*
 * Runs on a worker thread and reports the privacy outcome through the listener. A stored flag read
 * through ToolHelper gives 30003 at once. Otherwise the task launches a client action with itself
 * as callback and blocks on its own monitor. onAction then stores the returned DataAction in
 * resultAction and wakes it, and run() passes that action's resultCode on. resultAction is the
 * state shared between the callback and the waiting thread.
 */
package com.pelrenia.gamecenter.sdk.privacy;

import android.content.Context;
import android.os.Bundle;

import cn.com.evteria.basetool.ToolHelper;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;

/**
 * Checks whether the privacy terms were already accepted, otherwise asks the client and waits for the result.
 */
class PrivacyCheckTask implements Runnable, ActionTransferCallback {

    Context context;
    OnPrivacyListener listener;
    DataAction resultAction;

    public PrivacyCheckTask(Context context, OnPrivacyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAction(DataAction action) {
        // Stored before notifyAll so that the woken run() finds it set when it reads resultCode.
        synchronized (this) {
            resultAction = action;
            this.notifyAll();
        }
    }

    @Override
    public void run() {
        ToolHelper toolHelper = ToolHelper.getInstance();
        // A missing ToolHelper instance counts as not accepted, so the task goes on to ask the
        // client.
        boolean propertyExchanged = toolHelper == null
                ? false
                : toolHelper.getBoolean("key_privacy_status", false);
        if(propertyExchanged) {
            if(listener != null) {
                // privacy already accepted
                listener.result(30003);
            }
            return;
        }

        // launch aciton to client
        Bundle args = new Bundle();
        ActionLauncher.launch(context, StringKeys.privacyKey, new DataAction(args), this, true);
        try {
            synchronized (this) {
                // Blocks this executor thread until onAction calls notifyAll on the same object.
                // The listener is therefore called back on this worker thread, not the caller's.
                while (resultAction == null) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }

        // then continue
        int resultCode = resultAction.resultCode;
        if(listener != null) {
            listener.result(resultCode);
        }
    }
}
