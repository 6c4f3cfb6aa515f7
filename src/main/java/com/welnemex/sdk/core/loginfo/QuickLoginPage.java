/*
 * Shows a saved account logging in: the account name, a spinning icon, and a "logging in" label
 * whose trailing dots cycle on a background thread while loginInProgress is true. Starting the
 * rotation fires onAnimationStart, which reads the saved user type once and asks LoginPresent for
 * the matching automatic login. The presenter answers through onPresentSuccess or onPresentError.
 * A success goes to showLoginResult, which after a delay takes one of two paths. In quick-login
 * mode with direct login off, it hands the token to the binding page. Otherwise it slides the
 * panel away, delivers the token with finishWithResult and dismisses the dialog. An error or a
 * click on the switch row leads back to the account page.
 */
package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountUtils;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.presenter.login.LoginPresent;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Locale;

/** Page shown while the saved account logs in automatically. */
public class QuickLoginPage extends BaseLayout implements Animation.AnimationListener {

    private LinearLayout containerLayout;
    private ImageView loadingIcon;
    private TextView accountText;
    private TextView loggingInView;
    private LinearLayout switchLayout;
    private TextView switchText;
    private ImageView switchIcon;

    private RotateAnimation rotateAnimation;
    /**
     * quickLoginMode comes from the caller. switchedToAccount turns true once a login has finished
     * in that mode; from then on the switch row opens the binding page instead of logging out.
     */
    private boolean quickLoginMode;
    private boolean switchedToAccount;
    /**
     * loginInProgress keeps the dot thread looping and is cleared on error, on a switch click and
     * when a result has been acted on. loginStarted stops onAnimationStart from beginning a second
     * login each time the rotation restarts.
     */
    private boolean loginInProgress;
    private boolean loginStarted;
    private String loggingInLabel;
    private String accountName;
    private AccountDialog dialog;
    /**
     * The result passed in for a finished login, or the one received in onPresentSuccess. When it
     * is null, the switch row opens the binding page without a token.
     */
    private LoginInfos.LoginResult loginResult;


    public QuickLoginPage(AccountDialog dialog, Activity activity) {
        // No login has run yet: loginStarted is false and no result is passed, so the first
        // rotation start triggers an automatic login.
        this(dialog, activity, false, null, false);
    }

    public QuickLoginPage(AccountDialog dialog, Activity activity, boolean quickLoginMode) {
        this(dialog, activity, false, null, quickLoginMode);
    }

    /**
     * With loginStarted true, the page starts no login and only shows the given result.
     */
    public QuickLoginPage(AccountDialog dialog, Activity activity,
                          boolean loginStarted, LoginInfos.LoginResult loginResult, boolean quickLoginMode) {
        super(activity);
        this.dialog = dialog;
        this.loginStarted = loginStarted;
        this.loginResult = loginResult;
        this.quickLoginMode = quickLoginMode;
    }

    @Override
    protected void initView() {

        dialog.setContentView(R.layout.vsdk_layout_quicklogin);

        containerLayout = dialog.findViewById(R.id.layout_quicklogin_ll);
        loadingIcon = dialog.findViewById(R.id.layout_quicklogin_loading_iv);
        accountText = dialog.findViewById(R.id.layout_quicklogin_account_tv);
        loggingInView = dialog.findViewById(R.id.layout_quicklogin_in_login);
        switchLayout = dialog.findViewById(R.id.layout_quicklogin_switch_ll);
        switchText = dialog.findViewById(R.id.layout_quicklogin_switch_tv);
        switchIcon = dialog.findViewById(R.id.layout_quicklogin_switch_iv);

        loggingInView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("ja".equals(Locale.getDefault().getLanguage())) {
                        // For a Japanese locale the label is made 2sp smaller, after px2sp
                        // converts the current pixel size. Any exception here is ignored and the
                        // size stays as it is.
                        loggingInView.setTextSize(DensityUtils.px2sp(activity, loggingInView.getTextSize()) - 2);
                    }
                } catch (Exception e){

                }
                // The current width is fixed as the view's width, so the cycling dots added later
                // do not make the label grow and shrink.
                int layoutWidth = loggingInView.getWidth();
                loggingInView.setWidth(layoutWidth);
                String loggingInText = activity.getString(R.string.vsdk_quicklogin_tv_loggingin);
                // The last character of the resource string is dropped, and the dot thread appends
                // one to three dots in its place.
                loggingInLabel = loggingInText.substring(0, loggingInText.length() -1);
                loggingInView.setText(loggingInLabel);

            }
        });
        switchLayout.setOnClickListener(this);
        switchLayout.setOnTouchListener(this);

        // A result handed in by the caller is shown the same way as one from onPresentSuccess,
        // including the label change in quick-login mode.
        if (loginStarted) {
            if(quickLoginMode) {
                if (switchText == null) {
                    switchText = dialog.findViewById(R.id.layout_quicklogin_switch_tv);
                }
                if (switchIcon == null) {
                    switchIcon = dialog.findViewById(R.id.layout_quicklogin_switch_iv);
                }
                switchText.setText(R.string.vsdk_account_settings);
                switchIcon.setImageResource(R.drawable.vsdk_user_white);

                switchedToAccount = true;
            }
            showLoginResult(loginResult, 2000);
        }

        // initData starts the rotation, and that start begins the automatic login unless
        // loginStarted is already true.
        initData();
        slideOutContainer();

    }

    @Override
    protected void cancelTasks() {
        presenter.cancelTask(1);
    }

    private LoginPresent presenter;

    @Override
    protected void initPresenter() {

        // The presenter is created once but reattached on every call, since a success and a switch
        // click detach it.
        if(null == presenter) {
            presenter = new LoginPresent(context);
        }
        //注册回调
        presenter.attachView(this);

    }


    @Override
    protected void initData() {

        startLoadingAnimation();

        String email = AccountUtils.getAccountName(context);
        if (!TextUtils.isEmpty(email) && email.contains("@")){
            accountName = email.substring(0, email.indexOf("@"));
        }else {
            accountName = email;
        }
        accountText.setText(accountName);
        loginInProgress = true;

        // Updates the label every 500ms until loginInProgress turns false, posting each text back
        // through the view. The index runs 0, 1, 2, 0, giving one, two and three dots in turn.
        new Thread(new Runnable() {

            String[] array = {".","..","..."};

            @Override
            public void run() {
                int index = 0;
                while (loginInProgress) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final String text = array[index];
                    if (loggingInView!=null) {
                        index = (index + 1) > 2 ? 0 : (index + 1);
                        loggingInView.post(new Runnable() {
                            @Override
                            public void run() {
                                loggingInView.setText(loggingInLabel + text);
                            }
                        });
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onHide() {
        stopLoadingAnimation();
        // The shown name is copied back into accountName when the page hides.
        accountName = accountText.getText().toString();

    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {
        // Each error state gets its own message. -1001 logs a null response and toasts a network
        // error; -1002 only logs a cancel; 102 shows the invalid username or password prompt; any
        // other state toasts the error's own message. After any of them the account page opens and
        // the dots stop.
        if (-1001 == info.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(context, R.string.vsdk_network_error);
        }else if (-1002 == info.getState()) {
            BlackLog.showLogE("user cancel the task");
        }else if (102 == info.getState()) {
            PromptDialog.getInstance(activity).showAction("invalid_username_or_password").show();
        }else {
            CustomLog.Toast(context, info.getMsg());
        }
        dialog.startAccountTask();
        loginInProgress = false;
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        // The page stops listening to the presenter before it shows the result.
        presenter.detachView(this);

        loginResult = (LoginInfos.LoginResult) response;
        // Marked as an automatic login before the result is passed on.
        loginResult.setIsAuto(true);


        if(quickLoginMode) {
            if (switchText == null) {
                switchText = dialog.findViewById(R.id.layout_quicklogin_switch_tv);
            }
            if (switchIcon == null) {
                switchIcon = dialog.findViewById(R.id.layout_quicklogin_switch_iv);
            }
            switchText.setText(R.string.vsdk_account_settings);
            switchIcon.setImageResource(R.drawable.vsdk_user_white);

            switchedToAccount = true;
        }

        // With a delay of 2000ms, the result is acted on after 1000ms, and the slide-away starts
        // after another 1000ms.
        showLoginResult(loginResult, 2000);
    }


    public void slideOutContainer() {
        if (containerLayout != null) {
            // measure(0, 0) asks for the unconstrained size, so the height is known even before
            // the first layout pass.
            containerLayout.measure(0, 0);
            // Starts the panel above its place by its own height plus 5dp and moves it down over
            // 600ms. The overshoot carries it slightly past its resting place before it settles.
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    -(containerLayout.getMeasuredHeight() + DensityUtils.dip2px(activity, 5)), 0);
            animation.setDuration(600);
            animation.setInterpolator(new OvershootInterpolator());
            containerLayout.startAnimation(animation);
        }
    }

    public void startLoadingAnimation() {
        // Clearing first lets a second call restart the rotation. The animation object is built
        // once and reused, always with this page as its listener.
        stopLoadingAnimation();

        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            // Endless one-second turns about the icon's centre, kept until stopLoadingAnimation
            // clears the icon's animation.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(this);
        }

        if (loadingIcon != null) {
            loadingIcon.startAnimation(rotateAnimation);
        }

    }

    private void stopLoadingAnimation() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if (switchLayout == v) {
            presenter.detachView(this);
            loginInProgress = false;
            // Once a quick-login result has been shown, the switch row leads to the binding page,
            // with the token when one is known. Otherwise it logs out and returns to the account
            // page.
            if (quickLoginMode && switchedToAccount) {
                if (loginResult == null){
                    dialog.startSelectBinding();
                }else {
                    dialog.storeTokenAndSelectBinding(loginResult.getToken());
                }
            } else {
                LoginControl.logout(activity);
                dialog.startAccountTask();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        BlackLog.showLogD("onAnimationStart");
        // Runs on each start of the rotation, but loginStarted limits the automatic login to the
        // first start.
        if (!loginStarted) {
            // the saved login flag selects which automatic login runs
            int loginFlag = AccountUtils.getUserType(activity);

            BlackLog.showLogD("onAnimationStart loginSuccessFlag");

            // Saved user types 1, 2, 3, 4, 5 and 9 map to account, Facebook, Google, guest,
            // Twitter and Naver logins. Any other value opens the account page.
            if (loginFlag == 1) {
                loginWithAccount();
            } else if (loginFlag == 2) {
                loginWithFacebook();
            } else if (loginFlag == 3) {
                loginWithGoogle();
            } else if (loginFlag == 4) {
                loginAsGuest();
            } else if (loginFlag == 5) {
                loginWithTwitter();
            }else if ( loginFlag == 9){
                loginWithNaver();
            }else {
                dialog.startAccountTask();
            }
            loginStarted = true;
        }
    }

    private void loginWithFacebook() {
        //call with facebook
        presenter.autoLoginFacebook();
    }

    private void loginWithGoogle() {
        //call with google
        presenter.autoLoginGoogle(activity);
    }

    private void loginAsGuest() {
        //guest login
        presenter.autoLoginAsGuest();
    }
    private void loginWithNaver() {
        presenter.autoLoginNaver(activity);
    }

    private void loginWithAccount() {
        // Uses the name and secret saved through AccountUtils.
        String username = AccountUtils.getAccountName(context);
        String password = AccountUtils.getAccountSecret(context);
        presenter.autoLoginSdk(username, password);
    }

    private void loginWithTwitter() {
        //call with twitter
        presenter.autoLoginTwitter(activity);
    }

    public void showLoginResult(final LoginInfos.LoginResult result, final long delayTime) {
        if (containerLayout != null) {
            containerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // In quick-login mode with direct login off, the result goes to the binding
                    // page after half the delay and the dots stop. The panel does not slide away
                    // on this path.
                    if (quickLoginMode && !SdkConfig.isDirectLogin()) {
                        if (result == null){
                            dialog.startSelectBinding();
                        }else {
                            dialog.storeTokenAndSelectBinding(result.getToken());
                        }
                        loginInProgress = false;
                    } else {
                        containerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Slides from rest to above the top by the panel's laid-out height
                                // plus 5dp, the reverse of slideOutContainer.
                                TranslateAnimation animation = new TranslateAnimation(0, 0,
                                        0,
                                        -(containerLayout.getHeight() + DensityUtils.dip2px(activity, 5)));
                                animation.setDuration(800);
                                animation.setInterpolator(new OvershootInterpolator());
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // The switch row is disabled and the token handed back as
                                        // soon as the slide starts. The dialog closes only when
                                        // the slide ends.
                                        switchLayout.setEnabled(false);
                                        dialog.finishWithResult(AccountDialog.RESULT_GIVEN_TOKEN, result.getToken());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        loginInProgress = false;
                                        switchLayout.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                });
                                containerLayout.startAnimation(animation);
                            }
                        }, delayTime / 2);
                    }
                }
            }, delayTime / 2);
        }
    }


    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
