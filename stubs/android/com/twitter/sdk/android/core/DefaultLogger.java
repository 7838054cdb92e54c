/*
 * Stand-in for Twitter Kit's DefaultLogger: writes the kit's messages to the Android log under the
 * tag "Twitter" at the level it was made with.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    void log(String message) {
        Log.println(level, "Twitter", message);
    }
}
