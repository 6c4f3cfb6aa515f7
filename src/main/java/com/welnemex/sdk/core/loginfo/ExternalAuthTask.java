package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.entity.EmailInfos;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.presenter.login.SafeMailPresent;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * After an e-mail account login: the account's name, its security e-mail or the form that binds
 * one (send code, bind), and "enter game".
 */
public class ExternalAuthTask extends BaseLayout {

    private final AccountDialog dialog;
    private final String token;
    private final String userName;
    private final String email;
    private SafeMailPresent presenter;
    private EditText emailEt;
    private EditText codeEt;
    private View sendCodeBt, bindBt, enterBt, switchTv;

    public ExternalAuthTask(AccountDialog dialog, Activity activity, String token, String userName, String email) {
        super(activity);
        this.dialog = dialog;
        this.token = token;
        this.userName = userName;
        this.email = email;
    }

    @Override
    protected void initPresenter() {
        // Made once and kept if attach runs again; attachView runs on every attach.
        if (presenter == null) {
            presenter = new SafeMailPresent(context);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_safemail);
        ((TextView) dialog.findViewById(R.id.layout_safemail_username_tv)).setText(userName);
        ((TextView) dialog.findViewById(R.id.layout_safemail_email_tv)).setText(email);
        emailEt = dialog.findViewById(R.id.layout_safemail_email_et);
        codeEt = dialog.findViewById(R.id.layout_safemail_code_et);
        sendCodeBt = dialog.findViewById(R.id.layout_safemail_sendcode_bt);
        bindBt = dialog.findViewById(R.id.layout_safemail_bind_bt);
        enterBt = dialog.findViewById(R.id.layout_safemail_enter_bt);
        switchTv = dialog.findViewById(R.id.layout_safemail_switch_tv);
        // The binding form is shown only while no security e-mail is bound.
        dialog.findViewById(R.id.layout_safemail_bind_ll)
                .setVisibility(TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE);
        for (View v : new View[]{sendCodeBt, bindBt, enterBt, switchTv}) {
            v.setOnClickListener(this);
            v.setOnTouchListener(this);
        }
    }

    @Override
    protected void cancelTasks() {
        presenter.cancelTask(1);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, but only send code and bind use it.
        String mail = emailEt.getText().toString().trim();
        if (v == sendCodeBt) {
            // The address is stored on the dialog before the code is requested.
            dialog.setBindEmail(mail);
            presenter.sendBindCode(token, mail);
        } else if (v == bindBt) {
            // Both the e-mail and the code are trimmed.
            presenter.bindSecurityEmail(token, mail, codeEt.getText().toString().trim());
        } else if (v == enterBt) {
            // Detached before the page is left, so a request still running has no page here to
            // report to.
            presenter.detachView(this);
            // The saved token stands as the login result, with an empty message.
            dialog.finishWithResult(AccountDialog.RESULT_SAVED_TOKEN, "");
            dialog.dismiss();
        } else if (v == switchTv) {
            presenter.detachView(this);
            // The current login is ended before the account page comes back.
            LoginControl.logout(activity);
            dialog.startAccountTask();
        }
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        // Assumes every success from SafeMailPresent is an EmailResponse; anything else fails the
        // cast.
        dialog.handleEmailResult((EmailInfos.EmailResponse) response);
    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {
        toastError(info);
    }
}
