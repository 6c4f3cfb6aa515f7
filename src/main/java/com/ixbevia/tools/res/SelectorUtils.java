package com.ixbevia.tools.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Pressed-state colours and images. The child follows its layout's pressed state, so the
 * layout keeps its own click and touch listeners.
 */
public class SelectorUtils {
    /**
     * Every state set contains the empty set, so NORMAL matches any state and must come after
     * PRESSED.
     */
    private static final int[] PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] NORMAL = new int[]{};

    public static ColorStateList getColorSelector(Context context, int normalColorRes, int pressedColorRes) {
        int normal = context.getResources().getColor(normalColorRes);
        int pressed = context.getResources().getColor(pressedColorRes);
        // The first state set that matches wins, so pressed is checked before the catch-all
        // normal.
        return new ColorStateList(new int[][]{PRESSED, NORMAL}, new int[]{pressed, normal});
    }

    public static void setLayoutTextViewOnTouchTextColorSelector(Context context, View layout, int textViewId, int normalColorRes, int pressedColorRes) {
        if (layout == null) return;
        TextView textView = layout.findViewById(textViewId);
        if (textView == null) return;
        // The text view takes its pressed state from the layout, so a touch anywhere on the layout
        // changes the colour.
        textView.setDuplicateParentStateEnabled(true);
        textView.setTextColor(getColorSelector(context, normalColorRes, pressedColorRes));
    }

    public static void setLayoutImageViewOnTouchImageDrawableSelector(Context context, View layout, int imageViewId, int normalDrawableRes, int pressedDrawableRes) {
        if (layout == null) return;
        ImageView imageView = layout.findViewById(imageViewId);
        if (imageView == null) return;
        Drawable normal = context.getResources().getDrawable(normalDrawableRes);
        Drawable pressed = context.getResources().getDrawable(pressedDrawableRes);
        StateListDrawable selector = new StateListDrawable();
        // Added before NORMAL because the first matching state wins; in the other order the
        // pressed image would never show.
        selector.addState(PRESSED, pressed);
        selector.addState(NORMAL, normal);
        // The image view takes its pressed state from the layout, which keeps its own listeners.
        imageView.setDuplicateParentStateEnabled(true);
        imageView.setImageDrawable(selector);
    }
}
