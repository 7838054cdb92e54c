/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer), which no
 * registry serves. Its Builder makes the intent that hands a tweet (text, then the link, and an
 * image) to the Twitter app when the package manager has it, or else opens Twitter's tweet page in
 * a browser. Only the members the game calls are here.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            String tweet = text == null ? "" : text;
            if (url != null) {
                tweet = tweet.isEmpty() ? url.toString() : tweet + " " + url;
            }
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                        + Uri.encode(tweet)));
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE)
                    .putExtra(Intent.EXTRA_TEXT, tweet);
            if (image != null) {
                intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
