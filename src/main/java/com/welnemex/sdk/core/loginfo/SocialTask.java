package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.presenter.login.LoginPresent;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Binds the logged-in guest to an e-mail account: a new one (sign up) or an existing one. With
 * finishOnSuccess (the guest-binding popup) a success ends the dialog with the new token.
 */
public class SocialTask extends BaseLayout {

    private final AccountDialog dialog;
    private final boolean finishOnSuccess;
    private LoginPresent presenter;
    private EditText emailEt;
    private EditText passwordEt;
    private View signupBt;
    private View bindBt;
    private View backIv;

    public SocialTask(AccountDialog dialog, Activity activity, boolean finishOnSuccess) {
        super(activity);
        this.dialog = dialog;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    protected void initPresenter() {
        if (presenter == null) {
            // Made once and then only re-attached, as in RegisterTask.
            presenter = new LoginPresent(context, false);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_social);
        emailEt = dialog.findViewById(R.id.layout_social_email_et);
        passwordEt = dialog.findViewById(R.id.layout_social_password_et);
        signupBt = dialog.findViewById(R.id.layout_social_signup_bt);
        bindBt = dialog.findViewById(R.id.layout_social_bind_bt);
        backIv = dialog.findViewById(R.id.layout_social_back_iv);
        signupBt.setOnClickListener(this);
        signupBt.setOnTouchListener(this);
        bindBt.setOnClickListener(this);
        bindBt.setOnTouchListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    protected void cancelTasks() {
        presenter.cancelTask(1);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, back included, where they go unused.
        String email = emailEt.getText().toString().trim();
        String pwd = passwordEt.getText().toString();
        if (v == signupBt) {
            // Sign up and bind both send the current guest token from UserSession, so the guest
            // logged in now is the one bound.
            presenter.bindSignUp(email, pwd, UserSession.getInstance().getToken());
        } else if (v == bindBt) {
            presenter.bindSdk(email, pwd, UserSession.getInstance().getToken());
        } else if (v == backIv) {
            // The page is detached before it is replaced, so a late answer does not reach it.
            presenter.detachView(this);
            dialog.startSelectBinding();
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        // The page is detached before the dialog changes page or closes.
        presenter.detachView(this);
        LoginInfos.LoginResult result = (LoginInfos.LoginResult) response;
        if (finishOnSuccess) {
            // For the guest-binding popup the caller receives the new token and the dialog ends.
            // Otherwise the result goes through the normal login handling.
            dialog.finishWithResult(AccountDialog.RESULT_GIVEN_TOKEN, result.getToken());
            dialog.dismiss();
        } else {
            dialog.handleLoginResult(result);
        }
    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {
        toastError(info);
    }
}
