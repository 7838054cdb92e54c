/*
 * Opens the app's Play Store page and shows a complaint dialog over the host activity held by
 * ChatServiceController. jumpAppStoreToComment starts a view intent for the store listing of the
 * host package. showComplaintDialog moves to the main thread before building a ComplaintDialog.
 * The dialog's outcome is sent to native code through JniController's "sendChaPingCmd" with a
 * TYPE_OK or TYPE_CANCEL code.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.view.dialog.ComplaintDialog;

/**
 * 打开Google Play 商店的帮助类
 */
public class GooglePlayStore {
    /**
     * 确认
     */
    private static final int TYPE_OK = 1;

    /**
     * 取消
     */
    private static final int TYPE_CANCEL = 2;
    /**
     * 启动Google Play 商店的评论界面
     */
    public static boolean jumpAppStoreToComment() {
        // Returns true only when the host activity is alive, some app can handle the listing URL
        // and startActivity does not throw. Otherwise it returns false, logging any exception.
        boolean result = false;
        try {
            Activity activity = ChatServiceController.hostActivity;
            if (activity == null || activity.isFinishing()) {
                LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "Start Google Play store activity is null or finishing");
                return false;
            }

            String packageName = activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return result;
    }


    /**
     * 显示Google Play 投诉的对话框, 可能会在非UI 线程中调用，统一放在UI线程处理
     */
    public static void showComplaintDialog() {
        // Runs directly when already on the main looper and posts otherwise. Callers on other
        // threads therefore return before the dialog appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showComplaintDialogInner();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showComplaintDialogInner();
                }
            });
        }
    }

    private static void showComplaintDialogInner() {
        Activity activity = ChatServiceController.hostActivity;
        // The activity is checked on the main thread when the dialog is about to show. A host that
        // finished while the post was pending is skipped, and no result is sent to native code.
        if (activity == null || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "ShowComplaintDialog activity is null or finish!!!");
            return;
        }

        try {
            ComplaintDialog complaintDialog = new ComplaintDialog(activity);
            complaintDialog.setOnComplaintListener(new ComplaintDialog.OnComplaintListener() {

                @Override
                public void onComplaint(String comment) {
                    LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "onComment:" + TextUtils.isEmpty(comment));
                    onComplaintResult(comment);
                }

                @Override
                public void onCancel() {
                    onComplaintResult(null);
                }
            });
            complaintDialog.show();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * An empty or null comment is reported as a cancel with an empty string, so submitting a blank
     * comment looks the same as pressing cancel.
     */
    private static void onComplaintResult(String comment) {
        if (TextUtils.isEmpty(comment)) {
            JniController.getInstance().excuteJNIVoidMethod("sendChaPingCmd", new Object[]{"", TYPE_CANCEL});
        } else {
            JniController.getInstance().excuteJNIVoidMethod("sendChaPingCmd", new Object[]{comment, TYPE_OK});
        }
    }
}
