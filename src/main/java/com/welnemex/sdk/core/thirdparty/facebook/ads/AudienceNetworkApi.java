package com.welnemex.sdk.core.thirdparty.facebook.ads;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;
import com.welnemex.sdk.core.control.AdvertHelper;

/** Facebook Audience Network rewarded video. */
public class AudienceNetworkApi {
    private static final AudienceNetworkApi instance = new AudienceNetworkApi();
    private RewardedVideoAd rewardedVideoAd;
    /**
     * One callback is shared by load and show. Each call replaces it, so ad events go to the
     * callback of the latest call.
     */
    private AdvertHelper.AdCallback adCallback;

    public static AudienceNetworkApi getInstance() {
        return instance;
    }

    public void init() {
    }

    /**
     * Each load creates a new ad object and drops the one loaded before.
     */
    public void load(Activity activity, String placementId, AdvertHelper.AdCallback callback) {
        adCallback = callback;
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoAd.loadAd(new RewardedVideoAd.RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(RewardedVideoAd ad) {
                adCallback.onLoaded();
            }

            @Override
            public void onError(RewardedVideoAd ad, String message) {
                adCallback.onError(message);
            }

            @Override
            public void onLoggingImpression(RewardedVideoAd ad) {
                // A logged impression is what the game sees as the ad starting.
                adCallback.onStart();
            }

            @Override
            public void onRewardedVideoCompleted() {
                adCallback.onFinish(false);
            }
        });
    }

    public void show(Activity activity, String placementId, AdvertHelper.AdCallback callback) {
        adCallback = callback;
        // Showing needs a finished load first. A missing ad, or show() returning false, is
        // reported to this call's callback as an error.
        if (rewardedVideoAd == null || !rewardedVideoAd.show()) {
            callback.onError("no ad loaded");
        }
    }
}
