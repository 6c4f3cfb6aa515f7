package com.welnemex.sdk.core.config;

import com.welnemex.sdk.frame.info.AppLaunchDataInfo;

/**
 * Settings the SDK learns while it runs: the store in use, the server's login-type switches and
 * Adjust event tokens, the translator, and the launch data of a dynamic message.
 */
public class SdkConfig {

    /** Payments go through ONE store instead of Google Play. */
    public static boolean isOneStore = false;

    /** From the image config answer. */
    public static String jumpLink;

    /** Translator endpoint and key (TranslateControl). */
    public static String apiUrl;
    /**
     * Null until set at runtime, like apiUrl.
     */
    public static String subscriptionKey;

    /**
     * Like every field here it is static, held only in memory and back to its default when the
     * process restarts.
     */
    private static boolean directLogin = false;

    private static AppLaunchDataInfo appLaunchDataInfo;

    public static boolean isDirectLogin() {
        return directLogin;
    }

    /**
     * Each call replaces the earlier launch data; only the latest jump is kept.
     */
    public static void jump(String jumpLoadingDesc, String jumpType, String jumpValue, String jumpDetails) {
        appLaunchDataInfo = new AppLaunchDataInfo(jumpLoadingDesc, jumpType, jumpValue, jumpDetails);
    }

    /** Null until a dynamic message asked for a jump. */
    public static AppLaunchDataInfo getAppLaunchDataInfo() {
        return appLaunchDataInfo;
    }

    /** Login types the server allows (all on until the server says otherwise). */
    public static class LoginTypeFlags {
        /**
         * Plain public fields that anyone can overwrite; until then every login button stays
         * offered.
         */
        public static boolean FACEBOOK = true;
        public static boolean GOOGLE = true;
        public static boolean TWITTER = true;
        public static boolean NAVER = true;
        public static boolean GUEST = true;
        public static boolean WECHAT = true;
        public static boolean AMAZON = true;
    }

    /** Adjust event tokens from the server ("" = event not reported). */
    public static class EventTokens {
        public static String RegisterGameAccount = "";
        public static String CompleteNewbieTask = "";
        public static String LoginAfter7DaysFromActivation = "";
        public static String LoginTwiceWithin5DaysFromActivation = "";
        public static String FiveLoginsInDay = "";
        public static String OnlineOver90MinutesInDay = "";
        public static String NumberOfSuccessfulPayment = "";
        public static String CompleteAllDailyTask = "";
        public static String JoinGameGuild = "";
        public static String AccumulatedThreeTimesSuccessfulPayment = "";
        public static String AccumulatedTenTimesSuccessfulPayment = "";
    }
}
