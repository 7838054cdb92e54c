/*
 * Uploads the chat database file for debugging, at most once per user per configured upload
 * version. A caller first sets a version with setDBUploadVersion; debugDB then uploads only if the
 * remote switch is on and the version stored for the current user is lower. The stored version
 * lives in private SharedPreferences under the user id followed by "db_version". After a
 * successful upload the version is saved there, so later calls do nothing until a higher version
 * is set.
 */
package com.dalrolio.chatservice.chatui.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.gswitch.impl.BaseSwitchImpl;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBHelper;

import org.json.JSONObject;

public class ChatDebugManager {
    private static final String TAG = "ChatDebugManager";
    private static final String DEBUG_DB_VERSION = "db_version";
    private static final String FILE_NAME = "chat_debug_file";
    /**
     * Target upload version shared by all calls; the default 0 keeps uploads off because
     * isDBUploadEnable requires a value above zero.
     */
    private static int sDBUploadVersion;

    public static void setDBUploadVersion(int dbUploadVersion) {
        sDBUploadVersion = dbUploadVersion;
    }

    public static void debugDB() {
        try {
            // Any exception here, including from building the params JSON or starting the upload,
            // is logged and swallowed, so callers never see a failure.
            if (isDBDebug() && isDBUploadEnable()) {
                String dbFile = DBHelper.getDBFileAbsolutePath(UIManager.getContext());
                JSONObject object = BaseSwitchImpl.getParams();
                // The version travels with the switch params so the uploaded file can be matched
                // to the version that requested it.
                object.put("dbDebugVersion", sDBUploadVersion);
                String extra = object.toString();
                ChatFileManager.getInstance().uploadDBFile(dbFile, extra, new ChatFileManager.FileUploadListener() {
                    @Override
                    public void onUploadComplete(String fileUrl, String extra) {
                        SDKLog.d(TAG, "onUploadComplete fileUrl:" + fileUrl);
                        // The static field is read when the callback fires, not when the upload
                        // started, so a version set in between is the one recorded.
                        saveDBUploadVersion(sDBUploadVersion);
                    }

                    @Override
                    public void onUploadError(String message, String extra) {
                        // On error nothing is saved, so the next debugDB call tries again.
                        SDKLog.e(TAG, "onUploadComplete message:" + message);
                    }
                });
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "debugDB err:", e);
        }
    }

    private static boolean isDBDebug() {
        return SwitchManager.isEnable("chat_debug_db_android");
    }

    private static boolean isDBUploadEnable() {
        boolean result = false;
        try {
            if (sDBUploadVersion > 0) {
                SharedPreferences preferences = UIManager.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                String currentUid = UserManager.getInstance().getCurrentUserId();
                // Example: for user id "42" the key is "42db_version"; if it holds 2 and
                // sDBUploadVersion is 3, 2 < 3 allows the upload, and after the save stores 3 the
                // check fails until the version rises.
                int currentVersion = preferences.getInt(currentUid + DEBUG_DB_VERSION, 0);
                if (currentVersion < sDBUploadVersion) {
                    result = true;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isDBUploadEnable err:", e);
        }
        return result;
    }

    private static void saveDBUploadVersion(int dBUploadVersion) {
        try {
            SharedPreferences preferences = UIManager.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String currentUid = UserManager.getInstance().getCurrentUserId();
            preferences.edit().putInt(currentUid + DEBUG_DB_VERSION, dBUploadVersion).apply();
        } catch (Exception e) {
            SDKLog.e(TAG, "saveDBUploadVersion err:", e);
        }
    }
}
