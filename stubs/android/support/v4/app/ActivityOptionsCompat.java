/*
 * Stand-in for android.support.v4.app.ActivityOptionsCompat (com.android.support:support-compat,
 * which no reachable registry serves): the called members only, handing on to
 * android.app.ActivityOptions.
 */
package android.support.v4.app;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompat {
    private final ActivityOptions options;

    private ActivityOptionsCompat(ActivityOptions options) {
        this.options = options;
    }

    public static ActivityOptionsCompat makeClipRevealAnimation(View source, int startX, int startY, int width, int height) {
        // No API-23 check here, unlike the support library.
        return new ActivityOptionsCompat(ActivityOptions.makeClipRevealAnimation(source, startX, startY, width, height));
    }

    public Bundle toBundle() {
        return options == null ? null : options.toBundle();
    }
}
