package com.welnemex.sdk.core.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.TakeOverDialog;

/** The account center's home page: the takeover id, the Twitter link, connect and import. */
public class TakeOverLayout extends BaseLayout {

    private final TakeOverDialog dialog;
    private View connectBt, importBt, closeIv;

    public TakeOverLayout(TakeOverDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_takeover);
        // The state can be null, and then the page shows "no id" and "not connected" instead of
        // failing.
        TakeOverClient.TakeOverConnectionState state = dialog.connectionState;
        String userName = state == null ? null : state.getTakeOverUserName();
        ((TextView) dialog.findViewById(R.id.layout_takeover_userid_tv))
                .setText(TextUtils.isEmpty(userName) ? activity.getString(R.string.vsdk_takeover_no_id) : userName);
        ((TextView) dialog.findViewById(R.id.layout_takeover_twitter_state_tv))
                .setText(state != null && state.isConnectTwitter() ? R.string.vsdk_takeover_connected : R.string.vsdk_takeover_not_connected);
        connectBt = dialog.findViewById(R.id.layout_takeover_connect_bt);
        importBt = dialog.findViewById(R.id.layout_takeover_import_bt);
        closeIv = dialog.findViewById(R.id.layout_takeover_close_iv);
        // All three buttons get the same click and touch handling from BaseLayout.
        for (View v : new View[]{connectBt, importBt, closeIv}) {
            v.setOnClickListener(this);
            v.setOnTouchListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == connectBt) {
            dialog.startConnect();
        } else if (v == importBt) {
            dialog.startImport();
        } else if (v == closeIv) {
            // The game's callback learns of the cancel before the dialog goes away.
            dialog.createCallback().onCancel();
            dialog.dismiss();
        }
    }
}
