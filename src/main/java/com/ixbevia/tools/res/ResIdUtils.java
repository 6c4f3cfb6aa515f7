package com.ixbevia.tools.res;

import android.content.Context;

/**
 * Resource ids looked up by name; 0 when there is no such resource.
 */
public class ResIdUtils {
    private final String packageName;
    private final Context context;

    /** Looks names up in the R class of the given package. */
    public ResIdUtils(String packageName) {
        this.packageName = packageName;
        // With no context, lookups go through the R class found by reflection instead of
        // Resources.
        this.context = null;
    }

    private ResIdUtils(Context context) {
        this.packageName = context.getPackageName();
        this.context = context;
    }

    /** Looks names up in the resources of the context's package. */
    public static ResIdUtils getInstance(Context context) {
        return new ResIdUtils(context);
    }

    public int getIdResIDByResName(String name) {
        return getResId(name, "id");
    }

    public int getStringResIDByResName(String name) {
        return getResId(name, "string");
    }

    public int getDrawableResIDByResName(String name) {
        return getResId(name, "drawable");
    }

    private int getResId(String name, String type) {
        // A null or empty name gives 0 without looking anything up.
        if (name == null || name.length() == 0) return 0;
        if (context != null) {
            // getIdentifier gives 0 for an unknown name.
            return context.getResources().getIdentifier(name, type, packageName);
        }
        try {
            // Reads the static int field <package>.R$<type>.<name>; a missing class or field gives
            // 0.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
