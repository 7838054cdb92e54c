/*
 * Device and network facts of the SDK that the package's own NetworkUtils does not hold. init keeps
 * the application context and the install's identity, a random UUID made on the first start and
 * kept in the SDK's preferences, which ServiceToken writes beside a saved token. getUaInfo and
 * getUserAgent describe the device for the requests, getNetworkInfo the active connection, and
 * getExecutor is the one background executor the SDK's waiting tasks share.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkUtils {
    private static Context appContext;
    private static String identity;
    private static ExecutorService executor;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("hy_sdk", Context.MODE_PRIVATE);
        identity = preferences.getString("identity", null);
        if (identity == null) {
            identity = UUID.randomUUID().toString();
            preferences.edit().putString("identity", identity).commit();
        }
    }

    public static String getIdentity() {
        return identity;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /** "Android <release>; <model>", sent URL-encoded with every request */
    public static String getUaInfo() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    /** The UserAgent header: the game's package, then the device */
    public static String getUserAgent(Context context) {
        return context.getPackageName() + " (" + getUaInfo() + ")";
    }

    /** Type, subtype and state of the active connection, or "none" */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        return info.getTypeName() + " " + info.getSubtypeName() + " " + info.getState();
    }
}
