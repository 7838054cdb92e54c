/*
 * Shows a short tip over an activity that closes by itself after the given milliseconds.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public class DialogHelper {
    public static void showTipDialog(Activity activity, String tip, long durationMS) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(tip).show();
        sTipDialog = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismissSafe(dialog);
                if (sTipDialog == dialog) {
                    sTipDialog = null;
                }
            }
        }, durationMS);
    }

    private static AlertDialog sTipDialog;

    /** The activity behind a context, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether a dialog can show over the activity (it is there and not finishing). */
    public static boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static boolean checkActivity(Context context) {
        return checkActivity(getActivity(context));
    }

    public static void dialogDismissSafe(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window went away with its activity
        }
    }

    public static void hideTipDialog() {
        dialogDismissSafe(sTipDialog);
        sTipDialog = null;
    }

    public static void showTipDialog(Context context, String tip, long durationMS) {
        showTipDialog(getActivity(context), tip, durationMS);
    }
}
