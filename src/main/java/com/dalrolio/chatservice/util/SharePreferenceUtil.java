/*
 * Reads and writes a string set or a flag in the chat service's shared preferences.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SharePreferenceUtil {
    private static final String NAME = "chatservice";

    public static Set<String> getSharePreferenceSet(Context context, String key, Set<String> defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getStringSet(key, defaultValue);
    }

    public static void setPreferenceSet(Context context, String key, Set<String> value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(key, new HashSet<>(value)).apply();
    }

    public static boolean getSharePreferenceBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
