/*
 * Holds SDK settings in static fields. Subclasses fill them through the protected instance setters
 * and addSdkDoMainList, and any code reads them through the public static getters without an
 * instance. Because the fields are static, every instance writes the same values and the last
 * setter called wins. Getters return null, or 0 for the game type, until the matching setter has
 * run. Constructing an instance logs the build's version code and date and passes the code to
 * VersionInfo.
 */
package com.welnemex.sdk.frame;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class IConfig {
    /**
     * Field initializers run before the constructor body, so both BuildConfig values are already
     * set when the constructor logs them.
     */
    private final int sdkVersionCode = BuildConfig.VERSION_CODE;
    private final String sdkVersionDate = BuildConfig.VERSION_DATE;


    /**
     * Creates the list on first use even when called with no arguments, so getSdkDoMainList then
     * returns an empty list instead of null. Null or empty entries and values already present are
     * skipped, and insertion order is kept. For example, passing "x", "", "x", null, "y" leaves x,
     * y, and a later call with "y", "z" appends only z.
     */
    protected void addSdkDoMainList(String... doMains) {
        if (sdkDoMainList == null) {
            sdkDoMainList = new ArrayList<>();
        }
        if (doMains != null && doMains.length > 0) {
            for (String doMain : doMains) {
                if (!TextUtils.isEmpty(doMain) && !sdkDoMainList.contains(doMain)) {
                    sdkDoMainList.add(doMain);
                }
            }
        }

    }


    /**
     * Package-private, so only classes in this package can read the stored fully qualified class
     * name.
     */
    static String getClassCore() {
        return coreClassName;
    }

    /**
     * No setter checks its argument, so null is stored as given; for the one-store order file name
     * this also replaces its default.
     */
    protected void setApiHost(String apiHost) {
        IConfig.apiHost = apiHost;
    }

    protected void setExternalStorageDirectory(String externalStorageDirectory) {
        IConfig.externalStorageDirectory = externalStorageDirectory;
    }

    protected void setGameType(int gameType) {
        IConfig.gameType = gameType;
    }

    protected void setLocaldataProtectionKey(String localdataProtectionKey) {
        IConfig.localdataProtectionKey = localdataProtectionKey;
    }

    protected void setSdkAccountInfoFileName(String sdkAccountInfoFileName) {
        IConfig.sdkAccountInfoFileName = sdkAccountInfoFileName;
    }

    protected void setSdkConfigName(String sdkConfigFileName) {
        IConfig.sdkConfigFileName = sdkConfigFileName;
    }

    protected void setSdkDirectoryName(String sdkDirectoryName) {
        IConfig.sdkDirectoryName = sdkDirectoryName;
    }

    protected void setSdkGoogleOrderFileName(String sdkGoogleOrderFileName) {
        IConfig.sdkGoogleOrderFileName = sdkGoogleOrderFileName;
    }

    protected void setSdkGuestOpenIdFileName(String sdkGuestOpenIdFileName) {
        IConfig.sdkGuestOpenIdFileName = sdkGuestOpenIdFileName;
    }


    protected void setSdkLogFileName(String sdkLogFileName) {
        IConfig.sdkLogFileName = sdkLogFileName;
    }

    protected void setSdkOneStoreOrderFileName(String sdkOneStoreOrderFileName) {
        IConfig.sdkOneStoreOrderFileName = sdkOneStoreOrderFileName;
    }


    protected void setSdkWebJSInterfaceExposeName(String sdkWebJSInterfaceExposeName) {
        IConfig.sdkWebJSInterfaceExposeName = sdkWebJSInterfaceExposeName;
    }

    private static final String coreClassName = "com.welnemex.sdk.core.Core";


    /**
     * Each new instance repeats the log line and the VersionInfo update.
     */
    public IConfig() {
        BlackLog.showLogV("setVersionCode -> SdkVersionCode:" + sdkVersionCode + " Date:" + sdkVersionDate);

        VersionInfo.setSdkVersionCode(sdkVersionCode);
    }

    private static String apiHost;
    private static String localdataProtectionKey;
    private static String externalStorageDirectory;
    private static int gameType;
    private static String sdkConfigFileName;
    private static String sdkDirectoryName;
    private static List<String> sdkDoMainList;
    private static String sdkGuestOpenIdFileName;
    private static String sdkAccountInfoFileName;
    private static String sdkLogFileName;
    /**
     * The only configurable field given a starting value; the other file names stay null until
     * set.
     */
    private static String sdkOneStoreOrderFileName = "sdk_onestoreorder";
    private static String sdkGoogleOrderFileName;
    private static String sdkWebJSInterfaceExposeName;

    /**
     * Returns the stored list itself, so a caller's changes through it are seen by every later
     * reader.
     */
    public static List<String> getSdkDoMainList() {
        return sdkDoMainList;
    }

    /**
     * Returns a literal that no setter changes, unlike getSdkGuestOpenIdFileName, which returns
     * whatever was last set.
     */
    public static String getSdkAppGuestOpenIdFileName() {
        return "sdk_app_guest_openid";
    }

    public static String getSdkAccountInfoFileName() {
        return sdkAccountInfoFileName;
    }

    public static String getApiHost() {
        return apiHost;
    }


    public static String getLocaldataProtectionKey() {
        return localdataProtectionKey;
    }

    public static String getExternalStorageDirectory() {
        return externalStorageDirectory;
    }


    public static int getGameType() {
        return gameType;
    }

    public static String getSdkConfigFileName() {
        return sdkConfigFileName;
    }

    public static String getSdkDirectoryName() {
        return sdkDirectoryName;
    }

    public static String getSdkGuestOpenIdFileName() {
        return sdkGuestOpenIdFileName;
    }

    public static String getSdkLogFileName() {
        return sdkLogFileName;
    }

    public static String getSdkOneStoreOrderFileName() {
        return sdkOneStoreOrderFileName;
    }

    public static String getSdkGoogleOrderFileName() {
        return sdkGoogleOrderFileName;
    }

    public static String getSdkWebJSInterfaceExposeName() {
        return sdkWebJSInterfaceExposeName;
    }
}
