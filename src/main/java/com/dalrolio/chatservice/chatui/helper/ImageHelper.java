/*
 * Saves an image file into the device's media gallery. insertImage reports false at once if the
 * activity is missing or finishing. Otherwise it switches to the UI thread to check the storage
 * write permission with EasyPermissions, then does the insert on AsyncTask's shared thread pool.
 * The listener may therefore be called on the calling thread, the UI thread or a pool thread.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;

import java.io.FileNotFoundException;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageHelper {
    private static final String TAG = "ImageHelper";
    /**
     * Request code that identifies this permission request in the activity's permission results.
     */
    private static final int IMAGE_PERMISSION_REQUEST_CODE = 80002;
    private static String[] IMAGE_PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    public interface Listener {
        void onResult(boolean result);
    }

    public static void insertImage(final Activity activity, final String filePath, final Listener listener) {
        try {
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // The permission check and request run on the UI thread; any exception while
            // scheduling that work is reported as a false result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insertImageOnUIThread(activity, filePath, listener);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "insertImage:", e);
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


    private static void insertImageOnUIThread(final Activity activity, final String filePath, final Listener listener) {
        if (EasyPermissions.hasPermissions(activity, IMAGE_PERMISSION)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    insertImageOnBackground(activity, filePath, listener);
                }
            });
        } else {
            String desc = LanguageManager.getLangByKey("132133");
            // Without the permission this only shows the prompt, with a localized rationale text.
            // The listener is not called and the image is not saved on this path, and nothing
            // retries after the permission is granted.
            EasyPermissions.requestPermissions(activity, desc, IMAGE_PERMISSION_REQUEST_CODE, IMAGE_PERMISSION);
        }
    }

    /**
     * Runs off the UI thread because it writes to the media store; an empty path reports false
     * before the content resolver is used.
     */
    private static void insertImageOnBackground(final Activity activity, final String imagePath, final Listener listener) {
        try {
            if (TextUtils.isEmpty(imagePath)) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            SDKLog.d(TAG, "imagePath:" + imagePath);
            // Every image is inserted with the same fixed title and description; the returned URI
            // string is logged, and success is reported only when it is not null.
            String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, "cok", "cok");
            SDKLog.d(TAG, "imageUrl:" + imageUrl);
            if (listener != null) {
                listener.onResult(imageUrl != null);
            }
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "insertImageOnBackground:", e);
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

}
