/*
 * Shows a short tip over an activity that closes by itself after the given milliseconds.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class DialogHelper {
    public static void showTipDialog(Activity activity, String tip, long durationMS) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(tip).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, durationMS);
    }
}
