package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;

/**
 * Sends the player to the game's store page when this version is below the forced-update
 * version.
 */
public class MainPageLauncher {

    /**
     * Compares no versions itself; every call logs and opens the store page.
     */
    public static void launch(Activity activity) {
        BlackLog.showLogI("MainPageLauncher -> force update, open the store page");
        FeedbackOpener.openGooglePlayStore(activity);
    }
}
