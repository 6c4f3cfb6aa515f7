package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (rewarded video), as VungleApi calls it: once initialised with an
 * app id every placement is filled, and a played ad runs to its end. Answers come on the main
 * thread.
 */
public final class Vungle {
    public interface LoadAdCallback {
        void onAdLoad(String placementId);

        void onError(String placementId, Throwable cause);
    }

    public interface PlayAdCallback {
        void onAdStart(String placementId);

        void onAdEnd(String placementId, boolean completed);

        void onError(String placementId, Throwable cause);
    }

    private static String appId;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(String id) {
        appId = id;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null) {
                callback.onError(placementId, new IllegalStateException("not initialized"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(final String placementId, final PlayAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded.remove(placementId)) {
                callback.onError(placementId, new IllegalStateException("no ad loaded"));
            } else {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true);
            }
        });
    }
}
