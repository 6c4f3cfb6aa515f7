package com.welnemex.sdk.core.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.takeover.TakeOverClientImpl;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.TakeOverDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The account center's provider list. "connect" links a provider to this account (or unlinks
 * Twitter when linked) and gives the takeover code; "import" replaces this account with the one
 * of a provider or of a takeover code.
 */
public class TakeOverActionLayout extends BaseLayout {

    private final TakeOverDialog dialog;
    private final String mode;
    private View accountBt, facebookBt, googleBt, twitterBt, backIv;

    public TakeOverActionLayout(TakeOverDialog dialog, Activity activity, String mode) {
        super(activity);
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    protected void initView() {
        // The title depends on mode: "import" gets the import title and any other value gets the
        // connect title.
        dialog.setContentView(R.layout.vsdk_layout_takeover_action);
        ((TextView) dialog.findViewById(R.id.layout_takeover_action_title_tv))
                .setText("import".equals(mode) ? R.string.vsdk_takeover_import : R.string.vsdk_takeover_connect);
        // The account and back buttons always show. Each provider button shows only when its
        // SdkConfig login type flag is on.
        accountBt = bind(R.id.layout_takeover_action_account_bt, true);
        facebookBt = bind(R.id.layout_takeover_action_facebook_bt, SdkConfig.LoginTypeFlags.FACEBOOK);
        googleBt = bind(R.id.layout_takeover_action_google_bt, SdkConfig.LoginTypeFlags.GOOGLE);
        twitterBt = bind(R.id.layout_takeover_action_twitter_bt, SdkConfig.LoginTypeFlags.TWITTER);
        backIv = bind(R.id.layout_takeover_action_back_iv, true);
    }

    /**
     * Every button gets both listeners, even a hidden one; a GONE view gets no clicks.
     */
    private View bind(int id, boolean shown) {
        View v = dialog.findViewById(id);
        v.setVisibility(shown ? View.VISIBLE : View.GONE);
        v.setOnClickListener(this);
        v.setOnTouchListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the provider mapping below, which would otherwise treat it as
        // "account".
        if (v == backIv) {
            dialog.startHandshake();
            return;
        }
        // Any view other than the three provider buttons maps to "account", which here can only be
        // accountBt.
        final String provider = v == facebookBt ? "facebook" : v == googleBt ? "google" : v == twitterBt ? "twitter" : "account";
        if ("import".equals(mode)) {
            if ("account".equals(provider)) {
                // Importing by takeover code needs no prompt. Importing from a provider asks
                // first.
                dialog.handleAction("import", null, dialog.createCallback());
            } else {
                // The provider import starts only when the user agrees. Error and cancel from the
                // prompt do nothing, so this page stays open.
                PromptDialog.getInstance(activity).showActionWithProvider(PromptDialog.DialogAction.ASK_IMPORT_OUTER, provider,
                        new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                TakeOverClientImpl.getInstance(activity).useOuterImport(provider, dialog.createCallback());
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        } else if ("account".equals(provider)) {
            // A null connection state is treated as having no takeover id yet.
            String userName = dialog.connectionState == null ? null : dialog.connectionState.getTakeOverUserName();
            // With no id, the user is asked to register one; otherwise the existing id is shown.
            if (TextUtils.isEmpty(userName)) {
                dialog.handleAction("register", null, dialog.createCallback());
            } else {
                dialog.handleAction("show", userName, dialog.createCallback());
            }
        } else if ("twitter".equals(provider) && dialog.connectionState != null && dialog.connectionState.isConnectTwitter()) {
            PromptDialog.getInstance(activity).showActionWithProvider(PromptDialog.DialogAction.ASK_DISCONNECT_OUTER, provider,
                    dialog.createCallback()).show();
        } else {
            TakeOverClientImpl.getInstance(activity).connectOuter(provider, dialog.createCallback());
        }
    }
}
