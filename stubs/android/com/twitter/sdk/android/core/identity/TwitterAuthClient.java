/*
 * Stand-in for Twitter Kit's TwitterAuthClient. Sign-in is not rebuilt: authorize answers at once,
 * for the app Twitter was initialized with, with a session of a stand-in user (a new token each
 * time), and fails when Twitter was not initialized or the activity is gone. Nothing comes back
 * through activity results, so onActivityResult has nothing to finish.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (!Twitter.isInitialized()) {
            callback.failure(new TwitterException("Twitter is not initialized"));
        } else if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("No activity to sign in from"));
        } else {
            Log.i("Twitter", "authorize: signed in as the stand-in user");
            callback.success(new Result<TwitterSession>(new TwitterSession(
                    new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()), 1L, "player")));
        }
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
