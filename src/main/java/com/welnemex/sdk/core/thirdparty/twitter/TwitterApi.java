package com.welnemex.sdk.core.thirdparty.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Twitter login and tweets.
 */
public class TwitterApi extends BaseSdkApi {
    private static final String TAG = "TwitterApi";
    /** The state of Twitter's own errors, as the login flows number them. */
    private static final int TWITTER_ERROR = -1007;

    private static TwitterApi instance = null;

    private TwitterAuthClient authClient = null;

    private TwitterApi() {
        super();
    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        super.init();
        // The frame index counts from this method. Any method added between the caller and this
        // line changes which frame is checked.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // authClient is created only after Twitter.initialize. Until init runs it stays null, and
        // startLogin reports THIRD_PARTY_NOT_INITIALIZED.
        Twitter.initialize(new TwitterConfig.Builder(app)
                .twitterAuthConfig(new TwitterAuthConfig(GameConfig.getTwitterConsumerKey(), GameConfig.getTwitterConsumerSecret()))
                .build());
        authClient = new TwitterAuthClient();
    }

    @Override
    public boolean isClassRun(StackTraceElement stackElement, Class... classes) {
        try {
            return super.isClassRun(stackElement, TwitterCore.class, TwitterAuthClient.class, TweetComposer.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * The hosting activity must forward its results here, or an authorization started by
     * startLogin never completes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    // region login

    public void startLogin(Activity activity, final ISDK.Callback<TwitterAuthToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            }
            return;
        }
        // With no callback the login is not started at all. The SDK_NOT_AVAILABLE check still
        // comes first.
        if (callback == null) {
            return;
        }
        if (authClient == null) {
            callback.onError(ErrorCodes.THIRD_PARTY_NOT_INITIALIZED);
            return;
        }
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                callback.onSuccess(result.data.getAuthToken());
            }

            @Override
            public void failure(TwitterException exception) {
                // Twitter Kit reports a cancelled authorization as a failure that says so.
                String message = exception.getMessage();
                // This matches message text. If Twitter Kit words a cancel differently, the cancel
                // arrives as a TWITTER_ERROR error.
                if (message != null && message.contains("canceled")) {
                    callback.onCancel();
                } else {
                    callback.onError(new ErrorInfo(TWITTER_ERROR, message));
                }
            }
        });
    }

    /**
     * Answers with the active session's token, which is null when nobody is logged in.
     */
    public void quickLogin(Activity activity, ISDK.Callback<TwitterAuthToken> callback) {
        if (callback == null) {
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            return;
        }
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // onSuccess with null means no active session, so callers must check the token.
        callback.onSuccess(session != null ? session.getAuthToken() : null);
    }

    public void logOut() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    // endregion login

    /**
     * Opens the tweet composer with the text and the hashtags (and the image, when given). The
     * composer has no theme to choose, so isDarkTheme is not used.
     */
    public void composeTweets(Activity activity, String text, Bitmap image, String[] hashTags, boolean isDarkTheme, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            }
            return;
        }
        if (activity == null) {
            if (callback != null) {
                callback.onError(ErrorCodes.ACTIVITY_IS_NULL);
            }
            return;
        }
        StringBuilder tweet = new StringBuilder(text != null ? text : "");
        if (hashTags != null) {
            for (String hashTag : hashTags) {
                if (!TextUtils.isEmpty(hashTag)) {
                    // For text "Hi" and tags {"a", "#b", ""}, the tweet is "Hi #a #b". Empty tags
                    // are skipped, a leading # is not doubled, and with no text the first tag gets
                    // no leading space.
                    tweet.append(tweet.length() > 0 ? " " : "").append(hashTag.startsWith("#") ? "" : "#").append(hashTag);
                }
            }
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(activity).text(tweet.toString());
        if (image != null) {
            // Each call adds the bitmap to the device's shared image store under the title
            // "tweet". If insertImage returns null, the composer opens without the image.
            String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, "tweet", null);
            if (imageUri != null) {
                builder.image(Uri.parse(imageUri));
            }
        }
        try {
            builder.show();
            // onSuccess means the composer was shown, not that a tweet was posted. The value
            // passed is the composed text.
            if (callback != null) {
                callback.onSuccess(tweet.toString());
            }
        } catch (ActivityNotFoundException e) {
            BlackLog.showLogE(TAG, "composeTweets -> " + e.toString());
            if (callback != null) {
                callback.onError(new ErrorInfo(TWITTER_ERROR, e.toString()));
            }
        }
    }
}
