package com.ixbevia.tools.data;

import android.content.Context;

/**
 * Facts about the installed package.
 */
public class ApkUtils {
    /** Package name of the store that installed this app, or null (side-loaded, unknown). */
    public static String getInstallerPackageName(Context context) {
        // Any failure (e.g. the package manager not knowing the package) is reported as null, the
        // same as an app with no installer.
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
