package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.ui.dialog.FileTransferDialog;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

public class ShareDialogHelper {

    public static void showTextDialog(Activity activity, String title, String str, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showTextShare(activity, title, str, callback)
                .show();
    }

    public static void showFileShareDialog(Activity activity, String title, File file, String url, String mid, String pid, String cid, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showLinkShare(activity, title, file, url, mid, pid, cid, callback)
                .show();
    }

    public static void showFileDialog(Activity activity, File file, String url, String mid, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showPhotoShare(activity, file, url, mid, callback)
                .show();
    }

    public static void showTwoFileDialog(Activity activity, File sourceFile, File targetFile, String sourceUrl, String targetUrl, String mid, ISDK.Callback<String> callback) {
        FileTransferDialog.getInstance(activity)
                .showVideoShare(activity, sourceFile, targetFile, sourceUrl, targetUrl, mid, callback)
                .show();
    }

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
