package com.welnemex.sdk.core.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Shakes a view sideways, e.g. to draw the eye to a dialog that just opened.
 */
public class ShakeAnimator {

    /**
     * @param distance how far the view moves to each side, in pixels
     * @param cycles   how many times it goes back and forth
     */
    public static void shake(View view, double distance, double cycles) {
        if (view == null) {
            return;
        }
        // CycleInterpolator swings between -1 and 1, so the view moves the full distance to the
        // left as well as to the right.
        TranslateAnimation animation = new TranslateAnimation(0, (float) distance, 0, 0);
        animation.setInterpolator(new CycleInterpolator((float) cycles));
        // The time is fixed, so more cycles means faster shaking. For example, 5 cycles gives 100
        // ms per back-and-forth.
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
