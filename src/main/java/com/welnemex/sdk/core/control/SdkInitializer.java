package com.welnemex.sdk.core.control;

import android.app.Application;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Runs once at the process start, after GameConfig has read the game's settings: takes the store
 * channel (SDK_MARKET_CHANNEL_CONTROL "onestore" selects ONE store), then asks the SDK server
 * for the login switches and the Adjust event tokens, which the login pages and the event
 * reports read later.
 */
public class SdkInitializer {

    public static void init(Application app) {
        BlackLog.showLogD("SdkInitializer", "init");
        // The channel is set before the fetches start. The match ignores case, so "OneStore"
        // counts, and a null value leaves it false.
        SdkConfig.isOneStore = "onestore".equalsIgnoreCase(GameConfig.getMarketChannelControl());
        // Both fetches only start here; their results arrive later.
        LoginControl.fetchLoginTypes(app);
        AdjustEventHelper.fetchEventTokens(app);
    }
}
