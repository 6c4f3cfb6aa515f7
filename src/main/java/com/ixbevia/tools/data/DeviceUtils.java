package com.ixbevia.tools.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with each server request. Each String getter answers "" when the value
 * can't be had (no permission, no such hardware).
 */
public class DeviceUtils {
    /**
     * Without the phone permission this throws SecurityException; Throwable is caught so that it
     * and any other failure become "".
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getTelephonyIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // Null is read as "" so that callers never have to check for null.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** MAC address of wlan0 as aa:bb:cc:dd:ee:ff. */
    public static String getMac() {
        try {
            // Only wlan0 is used, matched without regard to case; the first match ends the search.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // An interface with no hardware address, or one that can't be read, gives ""
                // instead of an empty joined string.
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Two lowercase hex digits per byte joined by ':', e.g. bytes 0, -1 give
                    // "00:ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            // no interface list
        }
        // Also reached when no interface is named wlan0.
        return "";
    }

    /** "WIFI", "MOBILE" (the type names of the active network), or "" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetworkName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is still connecting counts as offline.
            if (info == null || !info.isConnected()) return "";
            return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** versionCode of this app, 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // Failure to read this app's own package info is taken as 0, never as an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
