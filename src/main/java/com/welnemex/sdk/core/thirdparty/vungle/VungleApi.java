package com.welnemex.sdk.core.thirdparty.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.vungle.warren.Vungle;
import com.welnemex.sdk.core.control.AdvertHelper;
import com.welnemex.sdk.frame.info.GameConfig;

/** Vungle rewarded video, started with the app id VUNGLE_APPID. */
public class VungleApi {
    private static final VungleApi instance = new VungleApi();

    public static VungleApi getInstance() {
        return instance;
    }

    public void init() {
        String appId = GameConfig.getVungleAppId();
        // Without an app id, init is skipped and logged. load and show still call Vungle whether
        // or not init ran.
        if (TextUtils.isEmpty(appId)) {
            BlackLog.showLogW("VungleApi", "init -> no VUNGLE_APPID");
            return;
        }
        Vungle.init(appId);
    }

    public void load(Activity activity, String placementId, final AdvertHelper.AdCallback callback) {
        // activity is not used by load. callback must not be null.
        Vungle.loadAd(placementId, new Vungle.LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                callback.onLoaded();
            }

            @Override
            public void onError(String id, Throwable cause) {
                // cause may be null. String.valueOf then yields "null" instead of throwing.
                callback.onError(String.valueOf(cause));
            }
        });
    }

    public void show(Activity activity, String placementId, final AdvertHelper.AdCallback callback) {
        Vungle.playAd(placementId, new Vungle.PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                callback.onStart();
            }

            @Override
            public void onAdEnd(String id, boolean completed) {
                // Vungle reports completed while onFinish takes skipped, so the flag is inverted.
                // completed true gives onFinish(false).
                callback.onFinish(!completed);
            }

            @Override
            public void onError(String id, Throwable cause) {
                callback.onError(String.valueOf(cause));
            }
        });
    }
}
