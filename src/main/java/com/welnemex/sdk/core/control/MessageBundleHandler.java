package com.welnemex.sdk.core.control;

import android.content.Context;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;

/**
 * Takes note of a game news push message ("GameNews"); DynamicMessagingControl shows it in the
 * game's message dialog itself.
 */
public class MessageBundleHandler {
    public static final String TAG = "MessageBundleHandler";

    public static void handle(Context ctx, Bundle extras) {
        // A push without extras is ignored.
        if (extras == null) {
            return;
        }
        // Missing keys are logged as empty strings. This only logs; nothing is shown from here.
        BlackLog.showLogI(TAG, "GameNews -> title:" + extras.getString("msg_title", "")
                + " content:" + extras.getString("msg_content", "") + " show_type:" + extras.getString("show_type", ""));
    }
}
