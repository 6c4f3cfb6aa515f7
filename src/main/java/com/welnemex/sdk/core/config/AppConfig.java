package com.welnemex.sdk.core.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;

/**
 * Runtime switches and the folders on external storage that SdCardFileHelper writes to.
 */
public class AppConfig {

    /** Set by Core (debug toasts). */
    public static boolean debug = BuildConfig.DEBUG;

    /**
     * Final, unlike debug, so it keeps the build's value even after Core changes debug.
     */
    public static final boolean CONSOLE_DEBUG = BuildConfig.DEBUG;

    /**
     * The SDK's shared folder (account and cache files): IConfig's external storage directory and
     * SDK directory name under the external storage root.
     */
    public static File getSdkStorageDir() {
        // Each setting left empty is skipped; with both empty, the SDK folder is the external
        // storage root itself.
        File dir = Environment.getExternalStorageDirectory();
        if (!TextUtils.isEmpty(IConfig.getExternalStorageDirectory())) {
            dir = new File(dir, IConfig.getExternalStorageDirectory());
        }
        if (!TextUtils.isEmpty(IConfig.getSdkDirectoryName())) {
            dir = new File(dir, IConfig.getSdkDirectoryName());
        }
        return dir;
    }

    /** This app's folder inside the SDK folder (store order files). */
    public static File getAppStorageDir(Context context) {
        // One folder per package name, so apps sharing the SDK folder keep their files apart.
        return new File(getSdkStorageDir(), context.getPackageName());
    }
}
