package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the order details: a label (the layout's android:text) and its value.
 */
public class OrderInfoView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView valueTv;

    /**
     * attrs may be null when the view is built in code. The label is then left empty.
     */
    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView labelTv = new TextView(context);
        // android:text may be a resource reference or a literal. getAttributeResourceValue returns
        // 0 for a literal, and the raw string is used instead.
        int labelRes = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (labelRes != 0) {
            labelTv.setText(labelRes);
        } else if (attrs != null) {
            labelTv.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
        }
        valueTv = new TextView(context);
        // 16 is in pixels, not dp, so the gap after the label shrinks as density grows.
        valueTv.setPadding(16, 0, 0, 0);
        addView(labelTv);
        addView(valueTv);
    }

    public void setValueTvContent(String value) {
        valueTv.setText(value);
    }
}
