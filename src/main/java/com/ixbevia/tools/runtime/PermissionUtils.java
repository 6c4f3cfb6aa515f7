package com.ixbevia.tools.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

/**
 * 运行时权限判断工具
 */

public class PermissionUtils {
    public static boolean isPermissionGranted(Context context, String permission) {
        // An empty or null permission name is treated as not granted, so the system check is never
        // made.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // ContextCompat returns 0 for granted and -1 for denied; only 0 counts as granted, and any
        // other value is returned as false without a log line.
        int resultAfterCheckGranted = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == resultAfterCheckGranted) {
            BlackLog.showLogD(permission + " is denied");
        } else if (PackageManager.PERMISSION_GRANTED == resultAfterCheckGranted) {
            BlackLog.showLogD(permission + " is granted");
        }

        return PackageManager.PERMISSION_GRANTED == resultAfterCheckGranted;
    }

    public static boolean isExternalPermissionGranted(Context context) {
        return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isReadPhoneStatePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
    }
}
