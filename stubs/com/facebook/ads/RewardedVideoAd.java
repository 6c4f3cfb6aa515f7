package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network rewarded video ad, as AudienceNetworkApi calls it:
 * every load is filled, and a shown ad plays to its end. Answers come on the main thread.
 */
public class RewardedVideoAd {
    public interface RewardedVideoAdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onError(RewardedVideoAd ad, String message);

        void onLoggingImpression(RewardedVideoAd ad);

        void onRewardedVideoCompleted();
    }

    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * The placement id is dropped; the SDK requests ads for it.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void loadAd(final RewardedVideoAdListener l) {
        listener = l;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
        });
        return true;
    }
}
