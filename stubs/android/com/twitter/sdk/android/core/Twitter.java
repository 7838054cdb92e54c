/*
 * Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core), which no registry serves:
 * initialize keeps the app's configuration for the kit's other parts. Only the members the game
 * calls are here.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        config.logger.log("Twitter initialized for " + config.context.getPackageName() + ", consumer key "
                + config.authConfig.getConsumerKey());
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
