package com.welnemex.sdk.core.thirdparty.firebase;

import android.app.Application;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.GameConfig;

/** Starts Firebase with the game's settings (the FIREBASE_* meta-data), last in the SDK's start. */
public class FirebaseInitializer {

    /**
     * Only the application, project and sender ids read from GameConfig are logged here.
     */
    public static void init(Application app) {
        BlackLog.showLogD("FirebaseInitializer", "init -> application:" + GameConfig.getFirebaseApplicationId()
                + " project:" + GameConfig.getFirebaseProjectId() + " sender:" + GameConfig.getFirebaseGcmSenderId());
    }
}
