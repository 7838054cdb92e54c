/*
 * Stand-in for the cocos2d-x engine's device id store Udid (the engine is not rebuilt): each call
 * is logged under the tag "engine"; the reads answer "" and the writes keep nothing.
 */
package org.cocos2dx.ext;

import android.util.Log;

public class Udid {
    private static String log(String call) {
        Log.i("engine", "Udid." + call);
        return "";
    }

    public static String getUid() {
        return log("getUid()");
    }

    public static String getPacketUid() {
        return log("getPacketUid()");
    }

    public static String readUid() {
        return log("readUid()");
    }

    public static String readPacketUid() {
        return log("readPacketUid()");
    }

    public static String getUidFromCloudSharedPreferences() {
        return log("getUidFromCloudSharedPreferences()");
    }

    public static void SaveOldtUid(String uid) {
        log("SaveOldtUid(" + uid + ")");
    }

    public static void SaveWholePacketUid(String uid) {
        log("SaveWholePacketUid(" + uid + ")");
    }

    public static void saveDataToCloud() {
        log("saveDataToCloud()");
    }
}
