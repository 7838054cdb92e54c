/*
 * Wraps Twitter Kit login for an activity. initialize configures Twitter with the app key pair and
 * stores one shared TwitterAuthClient and a weak reference to the activity. It must run before the
 * other methods, because they read those static fields. wakeUpSession starts authorization from
 * the stored activity and turns the SDK result into the simpler Callback. The host activity must
 * forward onActivityResult here so the auth client can finish the flow.
 */
package com.mellaren.of.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.ref.WeakReference;

public class TwitterSdk {

    private static final String TAG = "TwitterSdk";

    private static final String API_KEY
            = "YOUR_TWITTER_API_KEY";
    private static final String SECRET_KEY
            = "YOUR_TWITTER_SECRET_KEY";

    /**
     * The reference is weak, so this static field does not keep a finished activity alive; get()
     * can return null, and checkActivity rejects that.
     */
    private static WeakReference<Activity> sActivityRef;

    private static TwitterAuthClient sAuthClient;

    public interface Callback {
        void success(TwitterSession session);
        void failure();
    }

    public static void initialize(Activity activity) {
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(API_KEY, SECRET_KEY))
                .debug(true)
                .build();
        Twitter.initialize(config);
        sAuthClient = new TwitterAuthClient();
        sActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Problems found before authorization starts, such as a collected or finishing activity or no
     * initialize call, are caught and reported through failure(). A null callback is rejected by
     * checkCallback, so nothing is reported at all.
     */
    public static void wakeUpSession(final Callback callback) {
        try {
            checkCallback(callback);
            checkActivity(sActivityRef.get());
            sAuthClient.authorize(sActivityRef.get(), new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    if (callback != null) {
                        // result.data is the session the SDK obtained.
                        callback.success(result.data);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    if (callback != null) {
                        callback.failure();
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.failure();
            }
        }
    }

    /**
     * A session counts as valid only when it has an auth token that has not expired.
     */
    private static boolean isSessionValid(TwitterSession session) {
        return session != null && session.getAuthToken() != null
                && !session.getAuthToken().isExpired();
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Other request codes are ignored, so results meant for other screens never reach the auth
        // client.
        if(requestCode == sAuthClient.getRequestCode()) {
            sAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void checkCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback is null!!!");
        }
    }

    private static void checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalArgumentException("Activity is null or finish!!!");
        }
    }

}
