package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.ui.dialog.ChannelDialog;
import com.welnemex.sdk.frame.ISDK;

/**
 * The pay channel page for installs outside the Amazon store: the same page without the Amazon row.
 */
public class DialogTask extends PayOptionPage {

    private final ChannelDialog channelDialog;

    public DialogTask(ChannelDialog dialog, Activity activity, IabPayData orderInfo, String url,
                      ISDK.Callback<String> callback) {
        super(dialog, activity, orderInfo, url, callback);
        this.channelDialog = dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come after super.initView, which sets the content view; before that the row is not
        // there to find.
        channelDialog.findViewById(R.id.layout_payoptionment_pay_type_amazon_rl).setVisibility(View.GONE);
    }
}
