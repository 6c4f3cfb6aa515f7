package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.FeedbackOpener;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;

/**
 * The prompt page of every PromptDialog action but the feedback form: a title, a message and a
 * confirm and a cancel button, each handed to the PromptDialog method of that action. The prompt
 * is dismissed first.
 */
public class ActionTask extends BaseLayout {

    private final PromptDialog dialog;
    private final String action;
    private Button confirmBt;
    private Button cancelBt;
    private ServiceTermView termView;

    public ActionTask(PromptDialog dialog, Activity activity, String action) {
        super(activity);
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_prompt);
        TextView titleTv = dialog.findViewById(R.id.layout_prompt_title_tv);
        TextView messageTv = dialog.findViewById(R.id.layout_prompt_message_tv);
        termView = dialog.findViewById(R.id.layout_prompt_term_stv);
        confirmBt = dialog.findViewById(R.id.layout_prompt_confirm_bt);
        cancelBt = dialog.findViewById(R.id.layout_prompt_cancel_bt);
        confirmBt.setOnClickListener(this);
        confirmBt.setOnTouchListener(this);
        cancelBt.setOnClickListener(this);
        cancelBt.setOnTouchListener(this);
        termView.setOnTermTextClickListener(this);
        // The term links are shown only for the terms action.
        termView.setVisibility(PromptDialog.DialogAction.PROMPT_APP_USER_TERMS.equals(action) ? View.VISIBLE : View.GONE);

        // Defaults: the generic title, and no message of its own, so the layout's text stays.
        int title = R.string.vsdk_prompt_title;
        int message = 0;
        String text = null;
        // A switch on a String fails on a null action. An unknown action keeps the defaults and
        // both buttons.
        switch (action) {
            case PromptDialog.DialogAction.PROMPT_APP_USER_TERMS:
                title = R.string.vsdk_prompt_terms_title;
                message = R.string.vsdk_prompt_terms_message;
                break;
            case PromptDialog.DialogAction.CLEAR_APP_GUEST_INFO:
                message = R.string.vsdk_prompt_clear_guest_message;
                break;
            case PromptDialog.DialogAction.ASK_REMOVE_USERINFO:
                message = R.string.vsdk_prompt_remove_userinfo_message;
                break;
            case PromptDialog.DialogAction.ASK_REDEEM_PROMO:
                message = R.string.vsdk_prompt_redeem_promo_message;
                text = dialog.getProductTitle();
                break;
            case PromptDialog.DialogAction.ASK_DISCONNECT_OUTER:
                text = dialog.getDisconnectMessage();
                break;
            case PromptDialog.DialogAction.ASK_IMPORT_OUTER:
                text = dialog.getConnectMessage();
                break;
            case PromptDialog.DialogAction.ALREADY_BINDING_ACCOUNT:
                message = R.string.vsdk_prompt_already_binding_message;
                cancelBt.setVisibility(View.GONE);
                break;
            case PromptDialog.DialogAction.INVALID_USERNAME_OR_PASSWORD:
                message = R.string.vsdk_prompt_invalid_password_message;
                cancelBt.setText(R.string.vsdk_forget_password);
                break;
            case PromptDialog.DialogAction.APP_FORCE_UPDATE:
                message = R.string.vsdk_prompt_force_update_message;
                cancelBt.setVisibility(View.GONE);
                break;
            case PromptDialog.DialogAction.GOOGLE_PLAY_PRAISE:
                message = R.string.vsdk_prompt_praise_message;
                break;
            case PromptDialog.DialogAction.REQUEST_PERMISSIONS:
                message = R.string.vsdk_prompt_permission_message;
                text = dialog.extraData;
                confirmBt.setText(R.string.vsdk_retry);
                break;
            case PromptDialog.DialogAction.JUMP_APP_SETTINGS_PAGE:
                message = R.string.vsdk_prompt_permission_message;
                text = dialog.extraData;
                confirmBt.setText(R.string.vsdk_open_settings);
                break;
        }
        titleTv.setText(title);
        // Text from the dialog wins over the message resource and is rendered as HTML.
        if (!TextUtils.isEmpty(text)) {
            messageTv.setText(Html.fromHtml(text));
        } else if (message != 0) {
            messageTv.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        boolean confirm = v == confirmBt;
        // The term view's text clicks also reach here, since this page is its listener.
        if (v != confirmBt && v != cancelBt) {
            dialog.bindServiceTerm(termView);
            return;
        }
        // Both buttons dismiss the prompt before their action runs.
        dialog.dismissIfShowing();
        switch (action) {
            case PromptDialog.DialogAction.PROMPT_APP_USER_TERMS:
            // Confirm on either action reports the terms as agreed. Cancel on the terms only
            // closes the prompt, while cancel on import reports failure.
            case PromptDialog.DialogAction.ASK_IMPORT_OUTER:
                if (confirm) dialog.notifyTermsAgreed();
                else if (PromptDialog.DialogAction.ASK_IMPORT_OUTER.equals(action)) dialog.notifyFailure();
                break;
            case PromptDialog.DialogAction.CLEAR_APP_GUEST_INFO:
                // The argument is inverted: confirm passes false and cancel true.
                dialog.handleConfirmResult(!confirm);
                break;
            case PromptDialog.DialogAction.ASK_REMOVE_USERINFO:
                if (confirm) dialog.removeUserInfo();
                else dialog.notifyFailure();
                break;
            case PromptDialog.DialogAction.ASK_REDEEM_PROMO:
                if (confirm) dialog.notifySuccessWithProduct();
                else dialog.notifyFailure();
                break;
            case PromptDialog.DialogAction.ASK_DISCONNECT_OUTER:
                if (confirm) dialog.disconnectExternalAccount();
                else dialog.notifyFailure();
                break;
            case PromptDialog.DialogAction.INVALID_USERNAME_OR_PASSWORD:
                // Confirm only closes the prompt. The cancel button, relabelled "forgot password",
                // hands over to the account dialog.
                if (!confirm) dialog.dismissAndNotifyAccount();
                break;
            case PromptDialog.DialogAction.APP_FORCE_UPDATE:
                // Runs for either button, though only confirm is visible for this action.
                dialog.launchMainActivity();
                break;
            case PromptDialog.DialogAction.GOOGLE_PLAY_PRAISE:
                // Cancel opens the support page instead.
                if (confirm) FeedbackOpener.openGooglePlayStore(activity);
                else dialog.openSupportPage();
                break;
            case PromptDialog.DialogAction.REQUEST_PERMISSIONS:
                if (confirm) dialog.retryConfirmed();
                else dialog.acknowledgeRequest();
                break;
            case PromptDialog.DialogAction.JUMP_APP_SETTINGS_PAGE:
                if (confirm) dialog.openAppSettings();
                else dialog.acknowledgeRequest();
                break;
        }
    }
}
