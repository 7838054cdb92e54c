/*
 * Stand-in for Twitter Kit's TwitterAuthToken: a user's token and secret. Twitter's tokens do not
 * expire.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
