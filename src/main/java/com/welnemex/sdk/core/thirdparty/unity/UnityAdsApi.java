package com.welnemex.sdk.core.thirdparty.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.unity3d.ads.UnityAds;
import com.welnemex.sdk.core.control.AdvertHelper;
import com.welnemex.sdk.frame.info.GameConfig;

/** Unity Ads rewarded video, started with the game id UNITYADS_GAMEID. */
public class UnityAdsApi {
    private static final UnityAdsApi instance = new UnityAdsApi();

    public static UnityAdsApi getInstance() {
        return instance;
    }

    public void init() {
        String gameId = GameConfig.getUnityAdsGameId();
        // Without a game id, init is skipped and logged. load and show still call Unity Ads
        // whether or not init ran.
        if (TextUtils.isEmpty(gameId)) {
            BlackLog.showLogW("UnityAdsApi", "init -> no UNITYADS_GAMEID");
            return;
        }
        UnityAds.initialize(gameId);
    }

    public void load(Activity activity, String placementId, final AdvertHelper.AdCallback callback) {
        // activity is not used by load.
        UnityAds.load(placementId, listener(callback));
    }

    public void show(Activity activity, String placementId, final AdvertHelper.AdCallback callback) {
        UnityAds.show(activity, placementId, listener(callback));
    }

    /**
     * callback must not be null, since every event calls it. A new listener is made for each load
     * and each show.
     */
    private static UnityAds.AdListener listener(final AdvertHelper.AdCallback callback) {
        return new UnityAds.AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
                callback.onLoaded();
            }

            @Override
            public void onAdStarted(String placementId) {
                callback.onStart();
            }

            @Override
            public void onAdCompleted(String placementId, boolean skipped) {
                // skipped is passed straight through, so onFinish(true) means the viewer skipped
                // the ad.
                callback.onFinish(skipped);
            }

            @Override
            public void onAdFailed(String placementId, String message) {
                callback.onError(message);
            }
        };
    }
}
