package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountUtils;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.presenter.login.LoginPresent;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** The account dialog's main page: e-mail login, guest and provider logins, and the links. */
public class AccountTask extends BaseLayout {

    private final AccountDialog dialog;
    private LoginPresent presenter;
    private EditText emailEt;
    private EditText passwordEt;
    private View loginBt, registerTv, forgetTv, feedbackTv, versionTv, closeIv;
    private View guestBt, facebookBt, googleBt, twitterBt, naverBt, wechatBt, amazonBt;
    private ServiceTermView termView;

    public AccountTask(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // Made once and kept if attach runs again; attachView runs on every attach.
        if (presenter == null) {
            presenter = new LoginPresent(context);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        // Replaces whatever page the dialog showed before. Every view found below must exist in
        // this layout, or bind fails on a null view.
        dialog.setContentView(R.layout.vsdk_layout_account);
        emailEt = dialog.findViewById(R.id.layout_account_email_et);
        passwordEt = dialog.findViewById(R.id.layout_account_password_et);
        loginBt = bind(R.id.layout_account_login_bt);
        registerTv = bind(R.id.layout_account_register_tv);
        forgetTv = bind(R.id.layout_account_forget_tv);
        feedbackTv = bind(R.id.layout_account_feedback_tv);
        closeIv = bind(R.id.layout_account_close_iv);
        versionTv = dialog.findViewById(R.id.layout_account_version_tv);
        // A long press on the version text opens the log info page. Returning true consumes it.
        // The version view gets no click listener.
        versionTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog.startLogInfo();
                return true;
            }
        });
        // A disabled login type is only hidden; its button is still wired.
        guestBt = bindShown(R.id.layout_account_guest_bt, SdkConfig.LoginTypeFlags.GUEST);
        facebookBt = bindShown(R.id.layout_account_facebook_bt, SdkConfig.LoginTypeFlags.FACEBOOK);
        googleBt = bindShown(R.id.layout_account_google_bt, SdkConfig.LoginTypeFlags.GOOGLE);
        twitterBt = bindShown(R.id.layout_account_twitter_bt, SdkConfig.LoginTypeFlags.TWITTER);
        naverBt = bindShown(R.id.layout_account_naver_bt, SdkConfig.LoginTypeFlags.NAVER);
        wechatBt = bindShown(R.id.layout_account_wechat_bt, SdkConfig.LoginTypeFlags.WECHAT);
        amazonBt = bindShown(R.id.layout_account_amazon_bt, SdkConfig.LoginTypeFlags.AMAZON);
        termView = dialog.findViewById(R.id.layout_account_term_stv);
        termView.setOnTermTextClickListener(this);
        // The e-mail field starts with the saved account name.
        emailEt.setText(AccountUtils.getAccountName(context));
    }

    private View bind(int id) {
        View v = dialog.findViewById(id);
        v.setOnClickListener(this);
        v.setOnTouchListener(this);
        return v;
    }

    private View bindShown(int id, boolean shown) {
        View v = bind(id);
        v.setVisibility(shown ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    protected void cancelTasks() {
        // Cancelling the loading dialog cancels the presenter's task 1.
        presenter.cancelTask(1);
    }

    @Override
    public void onClick(View v) {
        if (v == loginBt) {
            // The e-mail is trimmed and the password is not, so spaces in a password are kept.
            presenter.loginWithSdk(emailEt.getText().toString().trim(), passwordEt.getText().toString());
        } else if (v == guestBt) {
            presenter.loginAsGuest();
        } else if (v == facebookBt) {
            presenter.loginWithFacebook(activity);
        } else if (v == googleBt) {
            presenter.loginWithGoogle(activity);
        } else if (v == twitterBt) {
            presenter.loginWithTwitter(activity);
        } else if (v == naverBt) {
            presenter.loginWithNaver(activity);
        } else if (v == wechatBt) {
            presenter.loginWithWechat();
        } else if (v == amazonBt) {
            presenter.loginWithAmazon();
        } else if (v == registerTv) {
            dialog.startRegisterFlow();
        } else if (v == forgetTv) {
            dialog.startRetrievePassword();
        } else if (v == feedbackTv) {
            dialog.startChannelTask();
        } else if (v == closeIv) {
            // The caller is notified of the cancel before the dialog closes.
            dialog.notifyCancel();
            dialog.dismiss();
        } else {
            // Any other view lands here, including the term view, since this page is its text
            // click listener.
            dialog.bindServiceTerm(termView);
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        // Assumes every success from LoginPresent is a LoginResult; anything else fails the cast.
        dialog.handleLoginResult((LoginInfos.LoginResult) response);
    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {
        // State 102 gets the prompt that offers "forgot password". Unlike toastError, this line
        // does not accept a null info.
        if (102 == info.getState()) {
            PromptDialog.getInstance(activity).showAction(PromptDialog.DialogAction.INVALID_USERNAME_OR_PASSWORD).show();
        } else {
            toastError(info);
        }
    }
}
