package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK (rewarded video), as UnityAdsApi calls it: once initialised with
 * a game id every placement is filled, and a shown ad plays to its end. Answers come on the main
 * thread.
 */
public final class UnityAds {
    public interface AdListener {
        void onAdLoaded(String placementId);

        void onAdStarted(String placementId);

        void onAdCompleted(String placementId, boolean skipped);

        void onAdFailed(String placementId, String message);
    }

    private static String gameId;
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(String id) {
        gameId = id;
    }

    public static void load(final String placementId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null) {
                listener.onAdFailed(placementId, "not initialized");
            } else {
                loaded.add(placementId);
                listener.onAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onAdFailed(placementId, "no ad loaded");
            } else {
                listener.onAdStarted(placementId);
                listener.onAdCompleted(placementId, false);
            }
        });
    }
}
