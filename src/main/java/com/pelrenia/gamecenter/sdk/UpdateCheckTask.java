/*
 * Background check that fetches update info. When the server's version code exceeds the installed
 * one, it posts the update dialog to the main thread.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;

/**
 * 更新检查任务
 *
 */
class UpdateCheckTask implements Runnable {
    final UpdateManager owner;

    UpdateCheckTask(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void run() {
        try {
            // The dialog is built on this context, so non-Activity contexts stop here.
            if (!(owner.context instanceof Activity)) {
                return;
            }
            GameInfo info = null;
            info = UpdateManager.requestUpdateInfo(owner);
            if (info == null) {
                return;
            }
            PackageInfo packageInfo = owner.context.getPackageManager().getPackageInfo(
                    owner.context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A server version of 12 against an installed 10 shows the dialog; an equal or lower
            // version does nothing.
            if (info.getVersionCode() > packageInfo.versionCode) {
                owner.handler.post(new UpdateDialogTask(this, info));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
