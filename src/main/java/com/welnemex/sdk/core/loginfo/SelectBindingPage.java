/*
 * Shows the logged-in account and offers to link it to Facebook, Google, Twitter or Naver, to open
 * social sign-up, to switch account or to continue. initView builds the rows, hides those whose
 * SdkConfig.LoginTypeFlags flag is off, and fills in the account name. Each link click reattaches
 * this page to a LoginPresent and starts a bind with the session token; the result arrives in
 * onPresentSuccess or onPresentError. The switchHidden flag, set by hideSwitch and cleared by
 * showSwitch, decides what continue and a successful bind do. With the flag set they close the
 * dialog with a cancel or a token; without it they hand over to the dialog's saved-token or
 * login-result handling.
 */
package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountUtils;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.presenter.login.LoginPresent;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** Page that offers binding the current account to another login type. */
public class SelectBindingPage extends BaseLayout {

    private LinearLayout switchLayout;
    private Button continueButton;
    private RelativeLayout signupLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout googleLayout;
    private RelativeLayout twitterLayout;
    private RelativeLayout naverLayout;
    /**
     * Each link view is shown and hidden together with its row.
     */
    private View facebookLinkView;
    private View googleLinkView;
    private View twitterLinkView;
    private View naverLinkView;
    private TextView accountText;
    /**
     * True only after hideSwitch. It changes what continue, sign-up and a successful bind do.
     */
    private boolean switchHidden = false;
    private AccountDialog dialog;


    @Override
    protected void initPresenter() {

        if(null == presenter) {
            // Built once and reattached on every call, since a success, sign-up and the switch
            // click detach the page.
            presenter = new LoginPresent(context, false);
        }
        //注册回调
        presenter.attachView(this);

    }

    public SelectBindingPage(AccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_selectbinding);

        accountText = dialog.findViewById(R.id.layout_selectbinding_account_tv);
        switchLayout = dialog.findViewById(R.id.layout_selectbinding_switch_ll);
        signupLayout = dialog.findViewById(R.id.layout_selectbinding_signup_rl);
        facebookLayout = dialog.findViewById(R.id.layout_selectbinding_facebook_rl);
        facebookLinkView = dialog.findViewById(R.id.layout_selectbinding_facebook_link_v);
        // A disabled login type hides both its row and its link view with GONE, so neither keeps
        // space in the layout.
        facebookLayout.setVisibility(SdkConfig.LoginTypeFlags.FACEBOOK ? View.VISIBLE : View.GONE);
        facebookLinkView.setVisibility(SdkConfig.LoginTypeFlags.FACEBOOK ? View.VISIBLE : View.GONE);
        googleLayout = dialog.findViewById(R.id.layout_selectbinding_google_rl);
        googleLinkView = dialog.findViewById(R.id.layout_selectbinding_google_link_v);
        googleLayout.setVisibility(SdkConfig.LoginTypeFlags.GOOGLE ? View.VISIBLE : View.GONE);
        googleLinkView.setVisibility(SdkConfig.LoginTypeFlags.GOOGLE ? View.VISIBLE : View.GONE);
        twitterLayout = dialog.findViewById(R.id.layout_selectbinding_twitter_rl);
        twitterLinkView = dialog.findViewById(R.id.layout_selectbinding_twitter_link_v);
        twitterLayout.setVisibility(SdkConfig.LoginTypeFlags.TWITTER ? View.VISIBLE : View.GONE);
        twitterLinkView.setVisibility(SdkConfig.LoginTypeFlags.TWITTER ? View.VISIBLE : View.GONE);
        naverLayout = dialog.findViewById(R.id.layout_selectbinding_naver_rl);
        naverLinkView = dialog.findViewById(R.id.layout_selectbinding_naver_link_v);
        naverLayout.setVisibility(SdkConfig.LoginTypeFlags.NAVER ? View.VISIBLE : View.GONE);
        naverLinkView.setVisibility(SdkConfig.LoginTypeFlags.NAVER ? View.VISIBLE : View.GONE);
        continueButton = dialog.findViewById(R.id.layout_selectbinding_continue_bt);

        // The switch label changes text colour while touched; the other rows swap their arrow
        // images instead.
        SelectorUtils.setLayoutTextViewOnTouchTextColorSelector(context, switchLayout, R.id.layout_selectbinding_switch_tv,
                R.color.vsdk_title_unfocus_text_color,
                R.color.vsdk_title_unfocus_text_pressed_color);
        switchLayout.setOnClickListener(this);
        switchLayout.setOnTouchListener(this);

        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, signupLayout, R.id.layout_selectbinding_signup_go_iv,
                R.drawable.vsdk_binding_goto,
                R.drawable.vsdk_binding_goto_pressed);
        signupLayout.setOnClickListener(this);
        signupLayout.setOnTouchListener(this);

        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, facebookLayout, R.id.layout_selectbinding_facebook_go_iv,
                R.drawable.vsdk_binding_goweb,
                R.drawable.vsdk_binding_goweb_pressed);
        facebookLayout.setOnClickListener(this);
        facebookLayout.setOnTouchListener(this);

        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, googleLayout, R.id.layout_selectbinding_google_go_iv,
                R.drawable.vsdk_binding_goweb,
                R.drawable.vsdk_binding_goweb_pressed);
        googleLayout.setOnClickListener(this);
        googleLayout.setOnTouchListener(this);

        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, twitterLayout, R.id.layout_selectbinding_twitter_go_iv,
                R.drawable.vsdk_binding_goweb,
                R.drawable.vsdk_binding_goweb_pressed);
        twitterLayout.setOnClickListener(this);
        twitterLayout.setOnTouchListener(this);

        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, naverLayout, R.id.layout_selectbinding_naver_go_iv,
                R.drawable.vsdk_binding_goweb,
                R.drawable.vsdk_binding_goweb_pressed);
        naverLayout.setOnClickListener(this);
        naverLayout.setOnTouchListener(this);

        // The button text turns from white to the pressed theme colour while touched.
        continueButton.setTextColor(SelectorUtils.getColorSelector(activity,
                R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        continueButton.setOnClickListener(this);
        continueButton.setOnTouchListener(this);


        dialog.setTextResId(R.id.layout_selectbinding_welcome_tv, R.string.vsdk_welcome);
        // A placeholder string, shown until initData at the end of initView replaces it with the
        // account name.
        accountText.setText(R.string.vsdk_quicklogin_tv_nickname);
        dialog.setTextResId(R.id.layout_selectbinding_switch_tv, R.string.vsdk_switch);
        dialog.setTextResId(R.id.layout_selectbinding_user_tv,
                R.string.vsdk_selectbinding_user);
        dialog.setTextResId(R.id.layout_selectbinding_signup_tv,
                R.string.vsdk_social_signup);
        dialog.setTextResId(R.id.layout_selectbinding_facebook_tv,
                R.string.vsdk_selectbinding_facebook);
        dialog.setTextResId(R.id.layout_selectbinding_google_tv,
                R.string.vsdk_selectbinding_google);
        dialog.setTextResId(R.id.layout_selectbinding_twitter_tv,
                R.string.vsdk_selectbinding_twitter);
        dialog.setTextResId(R.id.layout_selectbinding_naver_tv,
                R.string.vsdk_selectbinding_naver);
        dialog.setTextResId(R.id.layout_selectbinding_declaration_tv,
                R.string.vsdk_selectbinding_declaration);
        continueButton.setText(R.string.vsdk_selectbinding_button_content);

        // showSwitch resets switchHidden to false every time the view is built, so hideSwitch
        // takes effect only when it is called after initView.
        showSwitch();
        initData();
    }

    @Override
    protected void initData() {
        // The session nickname is preferred. When it is null or empty, the saved account name is
        // shown instead.
        String username = UserSession.getInstance().getNickName();
        if (TextUtils.isEmpty(username)){
            username = AccountUtils.getAccountName(activity);
        }
        accountText.setText(username);
    }
    @Override
    protected void onHide() {

    }
    public void hideSwitch() {
        // INVISIBLE keeps the row's space, so the rest of the layout does not shift.
        switchLayout.setVisibility(View.INVISIBLE);
        switchHidden = true;
    }

    public void showSwitch() {
        switchLayout.setVisibility(View.VISIBLE);
        switchHidden = false;
    }

    private LoginPresent presenter;
    /**
     * Cancels the pending presenter task.
     */
    @Override
    protected void cancelTasks() {
        presenter.cancelTask(1);
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {

        BlackLog.showLogD("select binding successfully, so dismiss the dialog");
        // The page stops listening to the presenter before it acts on the result.
        presenter.detachView(this);

        LoginInfos.LoginResult result = (LoginInfos.LoginResult) response;

        // With the switch hidden, the bind result closes the dialog with the new token. Otherwise
        // the dialog's own login-result handling takes the result.
        if (switchHidden) {
            dialog.finishWithResult(AccountDialog.RESULT_GIVEN_TOKEN, result.getToken());
            dialog.dismiss();
        } else {
            dialog.handleLoginResult(result);
        }
    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {

        // Errors only show a message and leave the page open. The presenter stays attached, so
        // another bind can be tried.
        if (-1001 == info.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(context, R.string.vsdk_network_error);
        }else if (-1002 == info.getState()) {
            BlackLog.showLogE("user cancel the task");
        }else {
            CustomLog.Toast(context, info.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        if (switchLayout == v) {
            // The logout runs before the account page is opened.
            LoginControl.logout(activity);
            returnToAccountPage();
        } else if (signupLayout == v) {
            openSignUp();
        } else if (facebookLayout == v) {
            startFacebookBind();
        } else if (googleLayout == v) {
            startGoogleBind();
        } else if (twitterLayout == v){
            startTwitterBind();
        }else if (naverLayout == v){
            startNaverBind();
        }else if (continueButton == v) {
            // With the switch hidden, continue reports a cancel. Otherwise it finishes with the
            // saved-token result and an empty value. Either way the dialog closes.
            if (switchHidden) {
                dialog.notifyCancel();
            } else {
                dialog.finishWithResult(AccountDialog.RESULT_SAVED_TOKEN, "");
            }
            dialog.dismiss();
        }
    }

    private void startGoogleBind() {

        // Reattached here because a successful bind, sign-up and the switch click detach the page.
        // The current session token identifies the account to link.
        presenter.attachView(this);
        presenter.bindGoogle(activity, UserSession.getInstance().getToken());
    }

    private void startFacebookBind() {

        presenter.attachView(this);
        presenter.bindFacebook(activity, UserSession.getInstance().getToken());
    }

    private void startNaverBind(){
        presenter.attachView(this);
        presenter.bindNaver(activity, UserSession.getInstance().getToken());
    }

    private void openSignUp() {
        presenter.detachView(this);
        // Passes switchHidden on, so the social flow knows whether the switch row was hidden.
        dialog.startSocialFlow(switchHidden);

    }

    private void startTwitterBind(){
        presenter.attachView(this);
        // Unlike the other binds, the Twitter bind gets only the token and no activity.
        presenter.bindTwitter(UserSession.getInstance().getToken());
    }

    private void returnToAccountPage(){
        presenter.detachView(this);
        dialog.startAccountTask();
    }

}
