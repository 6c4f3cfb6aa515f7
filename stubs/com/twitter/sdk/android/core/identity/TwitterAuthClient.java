/*
 * Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit). No Twitter
 * account behind it: authorize signs in as the user that a run or a test names with setSignInUser,
 * with a token and a secret made from that name and the consumer key and secret given to
 * Twitter.initialize (Base64url of "name:key" and "name:secret"), which becomes the active session;
 * with no user named it fails as Twitter Kit does when the user cancels. Answers come on the main
 * thread.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;

public class TwitterAuthClient {
    private static volatile String user;

    /** Run or test only: the Twitter user who signs in (null = the user cancels); ends the active session. */
    public static void setSignInUser(String name) {
        user = name;
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * The activity is neither used nor checked in this stub; Twitter Kit starts the sign-in from
     * it and rejects a null activity or callback.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String name = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.isEmpty()) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    return;
                }
                TwitterAuthConfig config = TwitterCore.getInstance().getAuthConfig();
                TwitterSession session = new TwitterSession(new TwitterAuthToken(
                        token(name, config != null ? config.getConsumerKey() : null),
                        token(name, config != null ? config.getConsumerSecret() : null)), name);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /** The answers are given by authorize itself; no activity result is this client's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String token(String name, String key) {
        return Base64.encodeToString((name + ":" + key).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
