/*
 * Stand-in for the Weibo SDK's AccessTokenHelper: keeps the signed-in user's token in the app's
 * shared preferences.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenHelper {
    private static final String PREFERENCES = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context != null && token != null) {
            preferences(context).edit().putString("uid", token.getUid())
                    .putString("userName", token.getScreenName())
                    .putString("access_token", token.getAccessToken())
                    .putLong("expires_in", token.getExpiresTime()).commit();
        }
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences stored = preferences(context);
        if (!stored.contains("access_token")) {
            return null;
        }
        return new Oauth2AccessToken(stored.getString("uid", ""), stored.getString("userName", ""),
                stored.getString("access_token", ""), stored.getLong("expires_in", 0));
    }

    public static void clearAccessToken(Context context) {
        if (context != null) {
            preferences(context).edit().clear().commit();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
