package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixbevia.tools.log.BlackLog;

/**
 * A push message shown over the game. An important message stays until its OK button is pressed;
 * any other one can also be closed with back or a touch outside.
 */
public class InAppMessageDialog {

    public static AlertDialog show(Activity activity, String title, String content, boolean important) {
        // A finishing or missing activity cannot host a dialog, so nothing is shown and null is
        // returned.
        if (activity == null || activity.isFinishing()) {
            BlackLog.showLogE("InAppMessageDialog", "show -> no game activity for: " + title);
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(!important)
                .create();
        dialog.show();
        return dialog;
    }
}
