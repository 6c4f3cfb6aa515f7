/*
 * Builds a fixed list of named metadata keys for the SDK and the third-party services it
 * configures, each created with no value. The constructor fills a static list in a set order, and
 * getList hands that list out. Callers then fill in values through setValue.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 메타데이터 이름 목록
 */
public class MetaDataList
{
    /**
     * The list is static, so each new instance replaces it for every later getList() call. A list
     * that an earlier call already returned is not changed.
     */
    private static List<MetaData> entries;

    public MetaDataList(Context context)
    {
        // Entries are kept in the order they are added here, 33 names in all, each one different.
        entries = new ArrayList<>();

        //sdk meta
        MetaData SDK_APP_ID = new MetaData("SDK_APP_ID");
        entries.add(SDK_APP_ID);

        MetaData SDK_GAME_ID = new MetaData("SDK_GAME_ID");
        entries.add(SDK_GAME_ID);

        MetaData SDK_GAME_CLIENT_SECRET = new MetaData("SDK_GAME_CLIENT_SECRET");
        entries.add(SDK_GAME_CLIENT_SECRET);

        MetaData SDK_USER_SERVICE_TERM = new MetaData("SDK_USER_SERVICE_TERM");
        entries.add(SDK_USER_SERVICE_TERM);

        MetaData SDK_GOOGLE_COMMEND_CONTROL = new MetaData("SDK_GOOGLE_COMMEND_CONTROL");
        entries.add(SDK_GOOGLE_COMMEND_CONTROL);

        MetaData SDK_MODULE_MULTIDEX_CONTROL = new MetaData("SDK_MODULE_MULTIDEX_CONTROL");
        entries.add(SDK_MODULE_MULTIDEX_CONTROL);

        MetaData SDK_APP_GUEST_TERM_POPUP_CONTROL = new MetaData("SDK_APP_GUEST_TERM_POPUP_CONTROL");
        entries.add(SDK_APP_GUEST_TERM_POPUP_CONTROL);

        MetaData SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL = new MetaData("SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL");
        entries.add(SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL);

        MetaData SDK_MARKET_CHANNEL_CONTROL = new MetaData("SDK_MARKET_CHANNEL_CONTROL");
        entries.add(SDK_MARKET_CHANNEL_CONTROL);

        //Adjust meta
        MetaData ADJUST_APPTOKEN = new MetaData("ADJUST_APPTOKEN");
        entries.add(ADJUST_APPTOKEN);

        MetaData ADJUST_APPSECRET = new MetaData("ADJUST_APPSECRET");
        entries.add(ADJUST_APPSECRET);

        //Google Services Version
        MetaData com_google_android_gms_version = new MetaData("com.google.android.gms.version");
        // Names are stored exactly as written, including dotted and mixed-case ones, so any lookup
        // must match them character for character.
        entries.add(com_google_android_gms_version);

        MetaData GOOGLE_CLIENT_ID = new MetaData("GOOGLE_CLIENT_ID");
        entries.add(GOOGLE_CLIENT_ID);

        MetaData GOOGLE_DEV_URL = new MetaData("GOOGLE_DEV_URL");
        entries.add(GOOGLE_DEV_URL);

        //firebase
        MetaData FIREBASE_APIKEY = new MetaData("FIREBASE_APIKEY");
        entries.add(FIREBASE_APIKEY);

        MetaData FIREBASE_APPLICATIONID = new MetaData("FIREBASE_APPLICATIONID");
        entries.add(FIREBASE_APPLICATIONID);

        MetaData FIREBASE_DATABASEURL = new MetaData("FIREBASE_DATABASEURL");
        entries.add(FIREBASE_DATABASEURL);

        MetaData FIREBASE_GCMSENDERID = new MetaData("FIREBASE_GCMSENDERID");
        entries.add(FIREBASE_GCMSENDERID);

        MetaData FIREBASE_PROJECTID = new MetaData("FIREBASE_PROJECTID");
        entries.add(FIREBASE_PROJECTID);

        MetaData FIREBASE_STORAGEBUCKET = new MetaData("FIREBASE_STORAGEBUCKET");
        entries.add(FIREBASE_STORAGEBUCKET);

        // firebase fabric/Crashlytics
        MetaData FIREBASE_BUILD_ID = new MetaData("FIREBASE_FABRIC_CRASHLYTICS_BUILD_ID");
        entries.add(FIREBASE_BUILD_ID);

        //facebook
        MetaData FACEBOOK_APP_ID = new MetaData("com.facebook.sdk.ApplicationId");
        entries.add(FACEBOOK_APP_ID);

        //facebook pageUrl
        MetaData FACEBOOK_PAGE_URL = new MetaData("FACEBOOK_PAGE_URL");
        entries.add(FACEBOOK_PAGE_URL);

        //twitter
        MetaData TWITTER_CONSUMER_KEY = new MetaData("TWITTER_CONSUMER_KEY");
        entries.add(TWITTER_CONSUMER_KEY);

        MetaData TWITTER_CONSUMER_SECRET = new MetaData("TWITTER_CONSUMER_SECRET");
        entries.add(TWITTER_CONSUMER_SECRET);

        //naver
        MetaData NAVER_CLIENT_ID = new MetaData("NAVER_CLIENT_ID");
        entries.add(NAVER_CLIENT_ID);

        MetaData NAVER_CLIENT_SECRET = new MetaData("NAVER_CLIENT_SECRET");
        entries.add(NAVER_CLIENT_SECRET);

        MetaData ONESTORE_LICENSE_KEY = new MetaData("ONESTORE_LICENSE_KEY");
        entries.add(ONESTORE_LICENSE_KEY);

        MetaData UNITYADS_GAMEID = new MetaData("UNITYADS_GAMEID");
        entries.add(UNITYADS_GAMEID);

        MetaData VUNGLE_APPID = new MetaData("VUNGLE_APPID");
        entries.add(VUNGLE_APPID);

        MetaData GOOGLE_ADMOB_APPID = new MetaData("GOOGLE_ADMOB_APPID");
        entries.add(GOOGLE_ADMOB_APPID);

        //Amazon
        MetaData AMAZON_API_KEY = new MetaData("AmazonAPIKey");
        entries.add(AMAZON_API_KEY);
        
        MetaData WECHAT_APPID = new MetaData("WECHAT_APPID");
        entries.add(WECHAT_APPID);
    }

    /**
     * This returns the live static list, not a copy, so values a caller sets on its entries are
     * seen by every holder of the list.
     */
    public List<MetaData> getList()
    {
        return entries;
    }

    /**
     * A name and value pair. The value stays null until setValue is called.
     */
    public static class MetaData
    {
        /**
         * These fields have package access, so code in this package reads them directly.
         */
        String name;
        String value;

        public MetaData(String name)
        {
            this.name = name;
        }

        /**
         * Returning this lets a caller set a value and keep using the entry in the same
         * expression.
         */
        public MetaData setValue(String value)
        {
            this.value = value;
            return this;
        }
    }

}
