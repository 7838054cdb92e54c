/*
 * Keeps the ids that tell this device to the game server, in the game activity's shared
 * preferences. The old id (getUid, readUid, SaveOldtUid) and the whole-package id (getPacketUid,
 * readPacketUid, SaveWholePacketUid) are kept apart; the get methods make a random id the first
 * time, the read methods answer "" when none is kept. saveDataToCloud copies both into a second
 * preferences file, the one Android's backup carries to a new device, which
 * getUidFromCloudSharedPreferences reads.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Udid {
    private static final String PREFS = "udid";
    private static final String CLOUD_PREFS = "udid_cloud";
    private static final String KEY_UID = "uid";
    private static final String KEY_PACKET_UID = "packet_uid";

    private static SharedPreferences prefs(String name) {
        return Jni.getGameActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static synchronized String getOrMake(String key) {
        String uid = prefs(PREFS).getString(key, "");
        if (uid.length() == 0) {
            uid = UUID.randomUUID().toString();
            prefs(PREFS).edit().putString(key, uid).apply();
        }
        return uid;
    }

    public static String getUid() {
        return getOrMake(KEY_UID);
    }

    public static String getPacketUid() {
        return getOrMake(KEY_PACKET_UID);
    }

    public static String readUid() {
        return prefs(PREFS).getString(KEY_UID, "");
    }

    public static String readPacketUid() {
        return prefs(PREFS).getString(KEY_PACKET_UID, "");
    }

    public static void SaveOldtUid(String uid) {
        prefs(PREFS).edit().putString(KEY_UID, uid).apply();
    }

    public static void SaveWholePacketUid(String uid) {
        prefs(PREFS).edit().putString(KEY_PACKET_UID, uid).apply();
    }

    public static void saveDataToCloud() {
        prefs(CLOUD_PREFS).edit().putString(KEY_UID, readUid())
                .putString(KEY_PACKET_UID, readPacketUid()).apply();
    }

    public static String getUidFromCloudSharedPreferences() {
        SharedPreferences cloud = prefs(CLOUD_PREFS);
        String uid = cloud.getString(KEY_PACKET_UID, "");
        return uid.length() > 0 ? uid : cloud.getString(KEY_UID, "");
    }
}
