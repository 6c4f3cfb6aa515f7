package com.ixbevia.tools.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Reads meta-data of the manifest.
 */
public class ManifestUtils {
    /** The activity's own meta-data value, or def when it is not there. */
    public static Object getMetaDataByNameOfActivity(Activity activity, String name, Object def) {
        try {
            // Reads only this activity's own meta-data; values set on the application are not seen
            // here.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            return valueOf(info.metaData, name, def);
        } catch (Exception e) {
            return def;
        }
    }

    /** The application's meta-data value, or def when it is not there. */
    public static Object getMetaDataValueByName(Context context, String name, Object def) {
        try {
            // Reads only the application's meta-data; an activity's own entries are not seen here.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return valueOf(info.metaData, name, def);
        } catch (Exception e) {
            return def;
        }
    }

    /** A value as text; null (and JSON null) stay null, so that callers can tell "not set". */
    public static String convertObjectValueToString(Object value) {
        // JSONObject.NULL is one shared object, so an identity check is enough.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Numeric meta-data arrives as a number, so e.g. Integer 123 becomes "123".
        return String.valueOf(value);
    }

    /**
     * Both a missing key and a key whose value is null give def.
     */
    private static Object valueOf(Bundle metaData, String name, Object def) {
        if (metaData == null || !metaData.containsKey(name)) {
            return def;
        }
        Object value = metaData.get(name);
        return value == null ? def : value;
    }
}
