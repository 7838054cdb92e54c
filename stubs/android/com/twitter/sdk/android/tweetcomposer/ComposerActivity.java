/*
 * Stand-in for Twitter Kit's ComposerActivity, the kit's own tweet screen for a signed-in user,
 * which is not rebuilt: its Builder hands the tweet (text and image) to the Twitter app as
 * TweetComposer does. Only the members the game calls are here.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    public static class Builder {
        private final TweetComposer.Builder tweet;
        private TwitterSession session;

        public Builder(Context context) {
            tweet = new TweetComposer.Builder(context);
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            tweet.text(text);
            return this;
        }

        public Builder image(Uri image) {
            tweet.image(image);
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return tweet.createIntent();
        }
    }
}
