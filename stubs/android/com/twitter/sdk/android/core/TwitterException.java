/*
 * Stand-in for Twitter Kit's TwitterException: what a failed request reports.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
