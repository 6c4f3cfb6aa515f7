package com.welnemex.sdk.core.thirdparty.adjust;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Adjust attribution: started with the game's app token (ADJUST_APPTOKEN), it sends the event
 * tokens AdjustEventHelper hands it. An empty token (the server gave none) sends nothing.
 */
public class AdjustApi {
    public static final String TAG = "AdjustApi";
    private static final AdjustApi instance = new AdjustApi();

    public static AdjustApi getInstance() {
        return instance;
    }

    /**
     * Without an app token Adjust is never started, and later events are still handed to Adjust.
     */
    public void init(Application app) {
        String appToken = GameConfig.getAdjustAppToken();
        if (TextUtils.isEmpty(appToken)) {
            BlackLog.showLogW(TAG, "init -> no ADJUST_APPTOKEN");
            return;
        }
        // Debug builds report to Adjust's sandbox environment, all others to production, so test
        // events stay out of live data.
        Adjust.onCreate(new AdjustConfig(app, appToken,
                AppConfig.debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void sendEvent(String eventToken) {
        sendEvent(eventToken, null);
    }

    public void sendEvent(String eventToken, String orderId) {
        if (TextUtils.isEmpty(eventToken)) {
            BlackLog.showLogW(TAG, "sendEvent -> no event token");
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        // An empty order id is left off the event rather than sent as an empty value.
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }
        Adjust.trackEvent(event);
    }
}
