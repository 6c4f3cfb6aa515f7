package com.welnemex.sdk.h5;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.unlockgame.UnlockGame;

/**
 * The app's Application: reads the H5 settings from the application meta-data and starts the
 * SDK.
 */
public class GameApplication extends Application {

    /** The H5 game's settings (application meta-data H5_*). */
    public static class H5GameConfig {
        static final String H5_GAME_HTML = "H5_GAME_HTML";
        static final String H5_JAVASCRIPT_PREFIX = "H5_JAVASCRIPT_PREFIX";
        static final String H5_AUTO_POPUP_SPLASH = "H5_AUTO_POPUP_SPLASH";
        static final String H5_INTERCEPT_REQUEST_LEVEL = "H5_INTERCEPT_REQUEST_LEVEL";

        private final String h5GameHtml;
        private final String javascriptPrefix;
        private final boolean autoPopupSplash;
        private final int interceptRequestLevel;

        H5GameConfig(String h5GameHtml, String javascriptPrefix, boolean autoPopupSplash, int interceptRequestLevel) {
            this.h5GameHtml = h5GameHtml;
            this.javascriptPrefix = javascriptPrefix;
            this.autoPopupSplash = autoPopupSplash;
            this.interceptRequestLevel = interceptRequestLevel;
        }

        static H5GameConfig read(Context context) {
            String level = readValue(context, H5_INTERCEPT_REQUEST_LEVEL);
            // Stays -1 when the key is absent or not a number, which means no requests are served
            // from assets.
            int interceptRequestLevel = -1;
            try {
                // trim lets " 1 " parse as 1. "1.5" or "abc" is logged and keeps -1.
                if (!TextUtils.isEmpty(level)) interceptRequestLevel = Integer.parseInt(level.trim());
            } catch (NumberFormatException e) {
                BlackLog.showLogE("H5GameConfig -> " + H5_INTERCEPT_REQUEST_LEVEL + " : " + level);
            }
            return new H5GameConfig(readValue(context, H5_GAME_HTML), readValue(context, H5_JAVASCRIPT_PREFIX),
                    Boolean.parseBoolean(readValue(context, H5_AUTO_POPUP_SPLASH)), interceptRequestLevel);
        }

        /** Same convention as GameConfig: a leading "_" keeps numeric-looking values strings. */
        private static String readValue(Context context, String name) {
            String value = ManifestUtils.convertObjectValueToString(ManifestUtils.getMetaDataValueByName(context, name, null));
            // Only one leading underscore is dropped: "_123" reads as "123" and "__x" as "_x".
            if (!TextUtils.isEmpty(value) && value.startsWith("_")) {
                value = value.substring(1);
            }
            return value;
        }

        /** The URL the game page is loaded from. */
        public String getH5GameHtml() {
            return h5GameHtml;
        }

        /** The name the bridge is exposed to the page under. */
        public String getJavascriptPrefix() {
            return javascriptPrefix;
        }

        /** Whether GameActivity shows the splash over the page until the game takes it down. */
        public boolean getAutoPopupSplash() {
            return autoPopupSplash;
        }

        /** Below 0: no requests served from assets; 0: until the first asset hit; above 0: always. */
        public int getInterceptRequestLevel() {
            return interceptRequestLevel;
        }
    }

    /**
     * Defaults hold until onCreate reads the meta-data, so an earlier read sees nulls, false and
     * -1.
     */
    private static H5GameConfig h5GameConfig = new H5GameConfig(null, null, false, -1);

    public static H5GameConfig getH5GameConfig() {
        return h5GameConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before the SDK starts, so anything UnlockGame starts already sees the meta-data
        // values.
        h5GameConfig = H5GameConfig.read(this);
        UnlockGame.getInstance().applicationOnCreate(this);
    }
}
