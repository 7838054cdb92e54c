/*
 * The permissions the chat screens ask for (the microphone for voice messages) and the callback
 * EasyPermissions reports their results to: a denied permission is logged, and one denied for good
 * leads to the app's settings.
 */
package com.dalrolio.ecg.chatui.manager;

import android.Manifest;
import android.app.Activity;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.LanguageManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionManager implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "PermissionManager";
    public static final String[] VOICE_PERMISSION = {Manifest.permission.RECORD_AUDIO};

    private PermissionManager() {
    }

    private static class Instance {
        public static final PermissionManager instance = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsGranted requestCode:" + requestCode + ", perms:" + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsDenied requestCode:" + requestCode + ", perms:" + perms);
        Activity activity = ChatServiceController.getCurrentActivity();
        if (activity != null && !activity.isFinishing()
                && EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity)
                    .setTitle(LanguageManager.getLangByKey("52034876"))
                    .setRationale(LanguageManager.getLangByKey("670599"))
                    .setPositiveButton(LanguageManager.getLangByKey("132186"))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
