package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

/**
 * Facebook login, share and app events.
 */
public class FacebookApi extends BaseSdkApi {
    private static final String TAG = "FacebookApi";
    /** The state of Facebook's own errors, as the login flows number them. */
    private static final int FACEBOOK_ERROR = -1003;

    private static FacebookApi instance = null;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookApi() {
        super();
    }

    public static FacebookApi getInstance() {
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null) {
                    instance = new FacebookApi();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        super.init();
        // This frame is the one BaseSdkApi.isClassRun checks. If Facebook's classes are missing,
        // no application id is set.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        FacebookSdk.setApplicationId(GameConfig.getFacebookApplicationId());
    }

    /**
     * The classes passed in are ignored. FacebookSdk, LoginManager and ShareDialog are always the
     * ones checked. NoClassDefFoundError is caught so a build without the Facebook SDK gets false
     * instead of a crash.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackElement, Class... classes) {
        try {
            return super.isClassRun(stackElement, FacebookSdk.class, LoginManager.class, ShareDialog.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * These lifecycle hooks only log.
     */
    public void onCreate(Activity activity) {
        BlackLog.showLogD(TAG, "onCreate()");
    }

    public void onStop(Activity activity) {
        BlackLog.showLogD(TAG, "onStop()");
    }

    /**
     * Login and share dialogs answer through callbackManager. The host activity must forward its
     * results here, or their callbacks never fire.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // region login

    public boolean isLogin() {
        // This is also false when the Facebook SDK is unavailable, not only when no one is logged
        // in.
        return isClassRun(Thread.currentThread().getStackTrace()[2]) && AccessToken.getCurrentAccessToken() != null;
    }

    public void logOut() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * Without the Facebook classes, the callback gets SDK_NOT_AVAILABLE and no login starts.
     */
    public void startLogin(Activity activity, final ISDK.Callback<AccessToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            }
            return;
        }
        // The callback is registered again on every call, so the answer reaches the callback of
        // this login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (callback != null) {
                    callback.onSuccess(loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(FACEBOOK_ERROR, error.getMessage()));
                }
            }
        });
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * Answers with the current session's token, which is null when nobody is logged in.
     */
    public void quickLogin(Context context, ISDK.Callback<AccessToken> callback) {
        // With a null callback nothing is checked or answered.
        if (callback == null) {
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            return;
        }
        callback.onSuccess(AccessToken.getCurrentAccessToken());
    }

    // endregion login

    // region share

    public void shareLink(Activity activity, int scene, String url, String hashTag, ISDK.Callback<String> callback) {
        // An empty url gives link content with no content URL. An empty hashtag leaves the hashtag
        // off.
        share(activity, scene, new ShareLinkContent.Builder()
                .setContentUrl(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setShareHashtag(hashtag(hashTag))
                .build(), callback);
    }

    /**
     * Images are added before videos, each in list order. A null list adds nothing.
     */
    public void shareMedia(Activity activity, int scene, List<Bitmap> images, List<File> videoFiles, String hashTag, ISDK.Callback<String> callback) {
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder().setShareHashtag(hashtag(hashTag));
        if (images != null) {
            for (Bitmap image : images) {
                builder.addMedium(new SharePhoto.Builder().setBitmap(image).build());
            }
        }
        if (videoFiles != null) {
            for (File videoFile : videoFiles) {
                builder.addMedium(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(videoFile)).build());
            }
        }
        share(activity, scene, builder.build(), callback);
    }

    public void sharePhoto(Activity activity, int scene, String hashTag, List<Bitmap> images, ISDK.Callback<String> callback) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder().setShareHashtag(hashtag(hashTag));
        if (images != null) {
            for (Bitmap image : images) {
                builder.addPhoto(new SharePhoto.Builder().setBitmap(image).build());
            }
        }
        share(activity, scene, builder.build(), callback);
    }

    /**
     * Images are passed as file Uris here, not as bitmaps as in the overload above.
     */
    public void sharePhoto(Activity activity, int scene, List<File> imageFiles, String hashTag, ISDK.Callback<String> callback) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder().setShareHashtag(hashtag(hashTag));
        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                builder.addPhoto(new SharePhoto.Builder().setImageUrl(Uri.fromFile(imageFile)).build());
            }
        }
        share(activity, scene, builder.build(), callback);
    }

    public void shareVideo(Activity activity, int scene, String title, String description, Bitmap previewPhoto, File videoFile, String hashTag, ISDK.Callback<String> callback) {
        ShareVideoContent.Builder builder = new ShareVideoContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setShareHashtag(hashtag(hashTag));
        // The preview photo and the video are each optional. A null one is left unset.
        if (previewPhoto != null) {
            builder.setPreviewPhoto(new SharePhoto.Builder().setBitmap(previewPhoto).build());
        }
        if (videoFile != null) {
            builder.setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(videoFile)).build());
        }
        share(activity, scene, builder.build(), callback);
    }

    /**
     * Empty or null gives no hashtag, not an empty one.
     */
    private static ShareHashtag hashtag(String hashTag) {
        return TextUtils.isEmpty(hashTag) ? null : new ShareHashtag.Builder().setHashtag(hashTag).build();
    }

    /**
     * The scene is the share dialog's mode (0 automatic, 1 native, 2 web, 3 feed); others are automatic.
     */
    private void share(Activity activity, int scene, ShareContent content, final ISDK.Callback<String> callback) {
        // Index 3, not 2, because share is one call deeper than the public share methods. This way
        // it checks the same frame they would.
        if (!isClassRun(Thread.currentThread().getStackTrace()[3])) {
            if (callback != null) {
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            }
            return;
        }
        // The scene indexes the enum's declaration order, so the scene numbers follow the order of
        // ShareDialog.Mode.
        ShareDialog.Mode[] modes = ShareDialog.Mode.values();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess(result.getPostId());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(FACEBOOK_ERROR, error.getMessage()));
                }
            }
        });
        // An out-of-range scene falls back to automatic. For example, scene 7 or -1 both use
        // AUTOMATIC.
        shareDialog.show(content, (scene >= 0 && scene < modes.length) ? modes[scene] : ShareDialog.Mode.AUTOMATIC);
    }

    // endregion share

    /**
     * A purchase made through the SDK, for Facebook's app events.
     */
    public void eventsLogger_PAY_IN_SDK(Context context, double amount, Currency currency, Bundle params) {
        // Nothing is logged when Facebook is unavailable or the context is null.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || context == null) {
            return;
        }
        // BigDecimal.valueOf goes through the double's decimal string, so 9.99 stays 9.99 rather
        // than its long binary expansion.
        AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(amount), currency, params);
    }
}
