/*
 * Shows the real-name verification prompt and the verification form dialog, and tells callers
 * whether the user is already verified. checkVerified asks isVerified, which consults a feature
 * switch and then the native layer; when unverified it shows a confirm prompt whose confirm button
 * routes to a verification screen, either through the chat UI by reflection or through a host
 * action. showVerifiedDialog and closeVerifiedDialog may be called from any thread and post their
 * work to the host activity's UI thread. The form dialog is kept in one shared static field, and
 * submitting it passes the entered name, ID and type to the native layer.
 */
package com.dalrolio.chatservice.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.lang.reflect.Method;

public class VerifiedManager {
    private static final String TAG = "VerifiedManager";
    /**
     * The one form dialog currently owned by this class; it is only read and written on the UI
     * thread by the OnUI methods, and each show replaces it after closing the previous one.
     */
    private static Dialog sVerifiedDialog;

    /**
     * Returns true at once when the user is verified or enforcement is off; otherwise it shows the
     * confirm prompt and returns false so the caller can stop its action.
     */
    public static boolean checkVerified(Context context) {
        if (isVerified()) {
            return true;
        }
        showConfirmDialog(context);
        return false;
    }

    private static void showConfirmDialog(Context context) {
        // Anything but a live Activity makes this a no-op, so checkVerified still returns false
        // but nothing is shown.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder((Activity) context).create();
        alertDialog.setCancelable(false);
        // The custom layout is set on the window after show(), so it replaces the content the
        // AlertDialog installs when first shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.cs__confirm_dialog);
        // An empty ColorDrawable gives a transparent window background, and MATCH_PARENT lets the
        // layout itself fill the screen.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView titleTextView = (TextView) window.findViewById(R.id.alertTextView);
        Button confirmButton = (Button) window.findViewById(R.id.exitBtn0);
        Button cancelButton = (Button) window.findViewById(R.id.exitBtn1);
        titleTextView.setText("\u6839\u636e\u6587\u5316\u90e8\u300a\u7f51\u7edc\u6e38\u620f\u7ba1\u7406\u6682\u884c\u529e\u6cd5\u300b\u89c4\u5b9a\uff0c\u7f51\u7edc\u6e38\u620f\u7528\u6237\u9700\u4f7f\u7528\u6709\u6548\u8eab\u4efd\u8bc1\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u3002");
        confirmButton.setText("\u9a6c\u4e0a\u8ba4\u8bc1");
        cancelButton.setText("\u7a0d\u540e\u518d\u8bf4");
        // Confirm dismisses the prompt before leaving for the verification screen; cancel only
        // dismisses it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                gotoVerified();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * cancelable decides both whether the form shows a cancel button and whether submitting closes
     * the form.
     */
    public static void showVerifiedDialog(final boolean cancelable) {
        Log.d(TAG, "showVerifiedDialog");
        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }
        // Dialogs must be created on the UI thread, so the work is posted to the host activity
        // rather than run on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerifiedDialogOnUI(activity, cancelable);
            }
        });
    }

    public static void closeVerifiedDialog() {
        Log.d(TAG, "closeVerifiedDialog");
        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeVerifiedDialogOnUI();
            }
        });
    }

    private static void closeVerifiedDialogOnUI() {
        Log.d(TAG, "closeVerifiedDialogOnUI");
        if (sVerifiedDialog != null && sVerifiedDialog.isShowing()) {
            sVerifiedDialog.dismiss();
        }
    }

    private static void showVerifiedDialogOnUI(Activity activity, final boolean cancelable) {
        Log.d(TAG, "showVerifiedDialogOnUI");
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }
        // Closing the previous dialog first keeps a single form on screen; without it the old
        // dialog would stay showing with no reference left to dismiss it.
        closeVerifiedDialogOnUI();
        sVerifiedDialog = new Dialog(activity);
        // Back key and outside taps never close this dialog; only the cancel button (when
        // cancelable) or closeVerifiedDialog do.
        sVerifiedDialog.setCancelable(false);
        sVerifiedDialog.show();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.cs_verified_dialog, null);
        sVerifiedDialog.getWindow().setContentView(rootView);
        sVerifiedDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        sVerifiedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The inflated layout must contain cs_verified_layout as a VerifiedView, or the cast
        // throws.
        View contentView = rootView.findViewById(R.id.cs_verified_layout);
        final VerifiedView verifiedView = (VerifiedView) contentView;
        verifiedView.setCancelable(cancelable);
        if (cancelable) {
            verifiedView.setCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeVerifiedDialogOnUI();
                }
            });
        }
        verifiedView.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not cancelable the form stays open after submitting, and only
                // closeVerifiedDialog removes it.
                if (cancelable) {
                    closeVerifiedDialogOnUI();
                }
                authNameAndIdCard(verifiedView.getName(), verifiedView.getIdCard(), verifiedView.getType());
            }
        });
    }

    /**
     * Empty input is dropped with only a log line and no message to the user; the VerifiedView
     * getters return "" rather than null.
     */
    private static void authNameAndIdCard(String name, String idCard, int type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            Log.d(TAG, "authNameAndIdCard name or icCard is null!");
            return;
        }
        ECGNativeJniAdapter.authNameAndIdCard(name, idCard, type);
    }

    /**
     * With the chat UI enabled the screen is opened through it; otherwise the host is asked to
     * perform the showRealNameAuthView action.
     */
    private static void gotoVerified() {
        if (ChatUIManager.enableChatUI()) {
            gotoVerifiedChatUI();
        } else {
            String method = "showRealNameAuthView";
            ChatServiceController.doHostAction(method, "", "", "", false);
        }
    }

    /**
     * The class is looked up by name at runtime and its static no-argument method invoked with a
     * null receiver; a missing class or method, or any failure inside it, is only logged, so
     * nothing opens.
     */
    private static void gotoVerifiedChatUI() {
        try {
            Class<?> clazz = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");
            Method method = clazz.getMethod("showRealNameAuthView");
            method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "gotoVerifiedChatUI", e);
        }
    }

    /**
     * When enforcement is off this returns true without calling the native layer.
     */
    public static boolean isVerified() {
        if (isVerifiedEnable()) {
            return ECGNativeJniAdapter.isRealNameAuth();
        }
        return true;
    }

    /**
     * Enforcement is on exactly when the switch reports ecg_no_need_realname_auth as disabled.
     */
    private static boolean isVerifiedEnable() {
        return SwitchManager.isDisable("ecg_no_need_realname_auth");
    }
}
