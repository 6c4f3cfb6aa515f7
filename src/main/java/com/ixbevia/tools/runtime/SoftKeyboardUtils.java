package com.ixbevia.tools.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class SoftKeyboardUtils {
    /** Hides the soft keyboard shown for the window (a dialog's, or the activity's). */
    public static void hideFromDecorView(Activity activity, Window window) {
        if (activity == null) return;
        // With no window given, the activity's window is used.
        Window w = window != null ? window : activity.getWindow();
        if (w == null) return;
        View decorView = w.getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && decorView != null) {
            // The keyboard is hidden for the decor view's window token; a view with no token has
            // nothing to hide.
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
