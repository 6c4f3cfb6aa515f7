package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.presenter.login.LoginPresent;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** Registers an e-mail account; the new account is logged in. */
public class RegisterTask extends BaseLayout {

    private final AccountDialog dialog;
    private LoginPresent presenter;
    private EditText emailEt;
    private EditText passwordEt;
    private View registerBt;
    private View backIv;
    private ServiceTermView termView;

    public RegisterTask(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is made once and only attached again when initPresenter runs a second
        // time.
        if (presenter == null) {
            presenter = new LoginPresent(context);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_register);
        emailEt = dialog.findViewById(R.id.layout_register_email_et);
        passwordEt = dialog.findViewById(R.id.layout_register_password_et);
        registerBt = dialog.findViewById(R.id.layout_register_register_bt);
        backIv = dialog.findViewById(R.id.layout_register_back_iv);
        termView = dialog.findViewById(R.id.layout_register_term_stv);
        registerBt.setOnClickListener(this);
        registerBt.setOnTouchListener(this);
        backIv.setOnClickListener(this);
        termView.setOnTermTextClickListener(this);
    }

    @Override
    protected void cancelTasks() {
        presenter.cancelTask(1);
    }

    @Override
    public void onClick(View v) {
        if (v == registerBt) {
            // The e-mail is trimmed; the password is sent as typed, so spaces count.
            presenter.registerWithSdk(emailEt.getText().toString().trim(), passwordEt.getText().toString());
        } else if (v == backIv) {
            dialog.startAccountTask();
        } else {
            dialog.bindServiceTerm(termView);
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        // The register event is reported before the login result moves the dialog on.
        AdjustEventHelper.reportRegisterGameAccount();
        // Answers to this presenter are LoginResults.
        dialog.handleLoginResult((LoginInfos.LoginResult) response);
    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {
        toastError(info);
    }
}
