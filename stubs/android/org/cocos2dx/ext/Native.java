/*
 * Stand-in for the cocos2d-x engine's JNI entry points (the engine is not rebuilt): each call into
 * the engine is logged under the tag "engine" as Native.<method>(<args>) and does nothing more.
 */
package org.cocos2dx.ext;

import android.util.Log;

public class Native {
    private static void log(String call) {
        Log.i("engine", "Native." + call);
    }

    public static void nativeSetFromCountry(String country) {
        log("nativeSetFromCountry(" + country + ")");
    }

    public static void nativeSetParseRegisterId(String registerId) {
        log("nativeSetParseRegisterId(" + registerId + ")");
    }

    public static void nativeSetIsRequestPermissionsReady(boolean ready) {
        log("nativeSetIsRequestPermissionsReady(" + ready + ")");
    }

    public static void nativeSetGcmRegisterIdWithreason(String gcmId, String reason) {
        log("nativeSetGcmRegisterIdWithreason(" + gcmId + ", " + reason + ")");
    }

    public static void nativeSetBaiduRegisterIdWithReason(String channelId, String userId, String reason) {
        log("nativeSetBaiduRegisterIdWithReason(" + channelId + ", " + userId + ", " + reason + ")");
    }

    public static void nativeSetADMRegisterId(String admId) {
        log("nativeSetADMRegisterId(" + admId + ")");
    }

    public static void nativeSetPlatformToken(String token, String extra) {
        log("nativeSetPlatformToken(" + token + ", " + extra + ")");
    }

    public static void nativeSetPlatformUID(String uid) {
        log("nativeSetPlatformUID(" + uid + ")");
    }

    public static void postNotification(String name, String data) {
        log("postNotification(" + name + ", " + data + ")");
    }
}
