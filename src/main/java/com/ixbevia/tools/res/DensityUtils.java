package com.ixbevia.tools.res;

import android.content.Context;

/**
 * Unit conversions for the screen's density.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5, so
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the result depends on it as well
        // as on the screen.
        return pxValue / fontScale;
    }
}
