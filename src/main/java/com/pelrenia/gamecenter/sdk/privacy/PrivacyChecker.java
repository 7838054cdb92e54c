/*
 * Starts a PrivacyCheckTask on the shared NetworkUtils executor, so the task's blocking wait
 * happens on a worker thread rather than the caller's.
 */
package com.pelrenia.gamecenter.sdk.privacy;

import android.content.Context;

import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

/**
 * privacy check class
 */
public class PrivacyChecker {

    public static void checkPrivacy(Context context, OnPrivacyListener listener) {
        NetworkUtils.getExecutor().submit(new PrivacyCheckTask(context, listener));
    }

}
