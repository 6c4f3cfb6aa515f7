/* Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit): takes the app's configuration. */
package com.twitter.sdk.android.core;

public class Twitter {
    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().authConfig = config.authConfig;
    }
}
