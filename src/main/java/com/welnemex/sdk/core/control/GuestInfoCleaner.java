package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;

/**
 * The app guest's open id, kept on the SD card under IConfig.getSdkAppGuestOpenIdFileName(); the
 * app guest login reads it from there.
 */
public class GuestInfoCleaner {

    public static void askClear(Activity activity, ISDK.Callback<String> callback) {
        // The player's answer to the prompt reaches the callback.
        PromptDialog.getInstance(activity)
                .showActionWithCallback(PromptDialog.DialogAction.CLEAR_APP_GUEST_INFO, callback).show();
    }

    /**
     * Deletes the saved open id; with clearSession the logged-in user is forgotten too. True when
     * nothing is left to delete.
     */
    public static boolean clear(Context context, boolean clearSession) {
        String key = IConfig.getSdkAppGuestOpenIdFileName();
        if (clearSession) {
            // Cleared before the file check, so the user is forgotten even when no open id is
            // saved.
            UserSession.getInstance().clear();
        }
        // Nothing saved counts as success; the file is left alone.
        if (TextUtils.isEmpty(SdCardFileHelper.getCacheContent(context, key))) {
            return true;
        }
        // False when deleting fails; the result is logged either way.
        boolean result = SdCardFileHelper.clearCacheContent(context, key);
        BlackLog.showLogI("GuestInfoCleaner -> clear app guest open id: " + result);
        return result;
    }

    public static boolean updateAppOpenId(Activity activity, String appOpenId) {
        // Replaces the saved id under the same file name; the next app guest login reads this
        // value.
        return SdCardFileHelper.saveCacheContent(activity, IConfig.getSdkAppGuestOpenIdFileName(), appOpenId);
    }
}
