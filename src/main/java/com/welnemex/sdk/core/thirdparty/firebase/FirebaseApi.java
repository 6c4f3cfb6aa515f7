package com.welnemex.sdk.core.thirdparty.firebase;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.GameConfig;

/** Firebase for the SDK: its push messages and dynamic links reach DynamicMessagingControl. */
public class FirebaseApi {
    private static final FirebaseApi instance = new FirebaseApi();

    public static FirebaseApi getInstance() {
        return instance;
    }

    /**
     * Only the configured project id is logged here.
     */
    public void init(Context context) {
        BlackLog.showLogD("FirebaseApi", "init -> project:" + GameConfig.getFirebaseProjectId());
    }
}
