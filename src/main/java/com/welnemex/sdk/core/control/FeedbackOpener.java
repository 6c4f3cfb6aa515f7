package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Opens the SDK's pages and the outside pages the game asks for: the service terms and links in
 * the SDK's web dialog, the feedback and rating prompts, and the store, developer and Facebook
 * pages in the apps that show them.
 */
public class FeedbackOpener {
    public static final String TAG = "FeedbackOpener";

    /** The service terms page (SDK_USER_SERVICE_TERM); the page's result or its closing reaches the callback. */
    public static void open(Activity activity, ISDK.Callback<String> callback) {
        // The page's URL comes from GameConfig every time the page opens.
        WebDialog.getInstance(activity).setUrlWithCallback(GameConfig.getUserServiceTerm(), callback).show();
    }

    /** The feedback prompt. */
    public static void open(Activity activity) {
        PromptDialog.getInstance(activity).showAction(PromptDialog.DialogAction.GAME_FEEDBACK).show();
    }

    /** A page shown in the SDK's web dialog. */
    public static void openLinks(Activity activity, String url) {
        // Returns nothing, so an empty url is only logged.
        if (activity == null || TextUtils.isEmpty(url)) {
            BlackLog.showLogE(TAG, "openLinks -> no activity or url");
            return;
        }
        // With a null callback, nothing hears about the page's result.
        WebDialog.getInstance(activity).setUrl(url, null).show();
    }

    /** A page shown by whichever app handles it. */
    public static boolean openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Uri.parse does not check the url; a bad one fails in startActivity, and startView
        // returns false.
        return startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The game's page in the Play store app, else on the Play web site. */
    public static boolean openGooglePlayStore(Activity activity) {
        if (activity == null) {
            return false;
        }
        String pkg = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Limited to the Play Store app. resolveActivity is checked first, so without the app the
        // web page opens instead.
        market.setPackage("com.android.vending");
        if (market.resolveActivity(activity.getPackageManager()) != null && startView(activity, market)) {
            return true;
        }
        // Also reached when the store app is present but could not be started.
        return openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
    }

    /** The developer's page (GOOGLE_DEV_URL). */
    public static boolean openMoreGame(Activity activity) {
        return openUrl(activity, GameConfig.getGoogleDevUrl());
    }

    /** A Facebook page by its URL or its id, in the Facebook app when it is installed. */
    public static boolean openFacebookPage(Activity activity, String facebookPage) {
        if (activity == null || TextUtils.isEmpty(facebookPage)) {
            return false;
        }
        // A value starting with "http" is used as it is. Anything else, such as a page id, is
        // added to the Facebook web address.
        String url = facebookPage.startsWith("http") ? facebookPage : "https://www.facebook.com/" + facebookPage;
        // The app is given the web URL through its facewebmodal link; the same URL is the fallback
        // in a browser.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
        app.setPackage("com.facebook.katana");
        if (app.resolveActivity(activity.getPackageManager()) != null && startView(activity, app)) {
            return true;
        }
        return openUrl(activity, url);
    }

    /** The rating prompt. */
    public static void fiveStarPraise(Activity activity) {
        PromptDialog.getInstance(activity).showAction(PromptDialog.DialogAction.GOOGLE_PLAY_PRAISE).show();
    }

    private static boolean startView(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "startView -> " + intent.getData() + " : " + e);
            return false;
        }
    }
}
