package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnemex.sdk.R;

/**
 * "I agree to the Terms of Service": a check mark, set once the terms page was opened, and the
 * terms text that opens the terms page (its listener is set by the page).
 */
public class ServiceTermView extends LinearLayout {

    private final ImageView termIv;
    private final TextView termTv;

    public ServiceTermView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        termIv = new ImageView(context);
        termIv.setImageResource(R.drawable.vsdk_termservice_unclicked);
        // 20 dp in pixels, for example 40 px at density 2.0. It sizes the check mark, and half of
        // it, 10 dp, pads the text.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(termIv, new LayoutParams(size, size));
        termTv = new TextView(context);
        termTv.setText(R.string.vsdk_service_term);
        termTv.setTextColor(context.getResources().getColor(R.color.vsdk_link_text));
        termTv.setPadding(size / 2, 0, 0, 0);
        addView(termTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Marks the terms as read and accepted. */
    public void setTermIvClicked() {
        // This change is one-way. Nothing in the view sets the check mark back to unclicked.
        termIv.setImageResource(R.drawable.vsdk_termservice_clicked);
    }

    /**
     * Only the text takes this listener. Tapping the check mark does nothing.
     */
    public void setOnTermTextClickListener(OnClickListener listener) {
        termTv.setOnClickListener(listener);
    }
}
