package com.welnemex.sdk.frame.load;

import android.content.Context;

import com.ixbevia.tools.log.CustomLog;

/**
 * Stand-in for the SDK's hot-fix download (a push message asks for it): the download server
 * and the format of its packages are not part of this build, so it only reports that.
 */
public class LoadHelper {
    private static final LoadHelper instance = new LoadHelper();

    public static LoadHelper getInstance() {
        return instance;
    }

    public void startDown(Context context) {
        CustomLog.showLogW("LoadHelper", "startDown : hot-fix download is not available in this build");
    }
}
