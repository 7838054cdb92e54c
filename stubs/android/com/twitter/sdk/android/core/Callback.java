/*
 * Stand-in for Twitter Kit's Callback: hears a request's result or its failure.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
