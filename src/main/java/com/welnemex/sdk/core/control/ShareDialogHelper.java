/*
 * Opens the FileTransferDialog from getInstance in text, link, photo or video share mode and shows
 * it at once, passing the caller's callback through unchanged. It also rewrites invite links for a
 * given share type.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.ui.dialog.FileTransferDialog;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

public class ShareDialogHelper {

    /**
     * The dialog is set up for a text share and shown in the same call.
     */
    public static void showTextDialog(Activity activity, String text, String hashTag, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showTextShare(activity, text, hashTag, callback)
                .show();
    }

    public static void showLinkShareDialog(Activity activity, String url, File image, String title, String desc, String hashTag, String extraInfo, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showLinkShare(activity, url, image, title, desc, hashTag, extraInfo, callback)
                .show();
    }

    public static void showPhotoShareDialog(Activity activity, File image, String text, String hashTag, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showPhotoShare(activity, image, text, hashTag, callback)
                .show();
    }

    public static void showVideoShareDialog(Activity activity, File video, File image, String title, String desc, String hashTag, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showVideoShare(activity, video, image, title, desc, hashTag, callback)
                .show();
    }

    /**
     * Every "native" in the configured invite link is replaced by shareType, then that configured
     * prefix inside url is swapped for the new one. For example, shareType "abc" turns
     * ".../native/..." into ".../abc/...". An empty shareType, or a url without the prefix,
     * returns url unchanged. url must be non-null.
     */
    public static String getGameInviteShareLink(String url, String shareType) {
        String baseUrl = ApiConfig.getInviteShareLink();
        if (!TextUtils.isEmpty(shareType)) {
            baseUrl = baseUrl.replace("native", shareType);
        }
        String urlMainLink = url.replace(ApiConfig.getInviteShareLink(), baseUrl);
        BlackLog.showLogI("getGameInviteShareLinkWithShareType -> " + urlMainLink);
        return urlMainLink;
    }
}
