/*
 * Runs the account and login flow inside one dialog per activity, taking the dialog DialogControl
 * already holds and creating and registering one only when none is returned. Each start method
 * attaches a page (a task object) to the dialog, and several pages are cached in fields so later
 * calls reuse them. Callers set the result callback through setCallbackAndStart, loginWithCallback
 * or registerCallback, after which initViews or the binding page picks the first screen. Login,
 * security and email responses come back through the handle methods, which either open a further
 * page or report through finishWithResult and dismiss. The callback, result token, session and
 * verify tokens and bind email are shared by the pages across these steps.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.PreferenceStore;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.LoginInfos.LoginResult;
import com.welnemex.sdk.core.api.entity.EmailInfos.EmailResponse;
import com.welnemex.sdk.core.api.AccountApi.LoginResponse;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.loginfo.AccountTask;
import com.welnemex.sdk.core.loginfo.ChannelTask;
import com.welnemex.sdk.core.loginfo.ExternalAuthTask;
import com.welnemex.sdk.core.loginfo.ImportTask;
import com.welnemex.sdk.core.loginfo.LogInfoLayout;
import com.welnemex.sdk.core.loginfo.QuickLoginPage;
import com.welnemex.sdk.core.loginfo.RegisterTask;
import com.welnemex.sdk.core.loginfo.RetrievePasswordTask;
import com.welnemex.sdk.core.loginfo.SelectBindingPage;
import com.welnemex.sdk.core.loginfo.SocialTask;
import com.welnemex.sdk.core.loginfo.ThirdPartyTask;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AccountDialog extends BaseDialog {

	/**
	 * 结果取自保存的 token
	 */
	public static final int RESULT_SAVED_TOKEN = 0;

	/**
	 * 结果取自传入的参数
	 */
	public static final int RESULT_GIVEN_TOKEN = 1;

	/**
	 * 主对话框
	 */
	private AccountTask accountTask;

	/**
	 * 一键登录
	 */
	private QuickLoginPage loginTask;

	/**
	 * 注册的 相关界面
	 */
	private RegisterTask registerTask;

	/**
	 * Created on first use by startSelectBinding and reused afterwards, like the third-party,
	 * channel, account and register pages.
	 */
	private SelectBindingPage selectBindingPage;

	private ThirdPartyTask thirdPartyTask;

	/**
	 * Set to null by onTermToggled when the terms are agreed, so the next startChannelTask builds
	 * a fresh page.
	 */
	private ChannelTask channelTask;

	/**
	 * 数据回调。
	 */
	private ISDK.Callback<String> callback;

	/**
	 * token
	 */

	private String sessionToken;
	/**
	 * 安全验证
	 */
	private String verifyToken;

	/**
	 * 绑定邮箱
	 */

	private String bindEmail;

	/**
	 * True unless onHide found the dialog visible and hid it; onReShow and finishWithResult set it
	 * back to true.
	 */
	private boolean pendingShow = true;
	private boolean forceAccountLogin = false;
	/**
	 * Token kept by handleLoginResult or storeTokenAndSelectBinding and reported by
	 * finishWithResult with RESULT_SAVED_TOKEN, which then clears it.
	 */
	private String resultToken = "";
	private AccountDialog(Activity activity) {
		super(activity);
		self = this;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Repeated calls for the same activity return the registered dialog, so page fields and tokens
	 * carry over between callers.
	 */
	public static AccountDialog getInstance(Activity activity) {
		AccountDialog dialog = DialogControl.getInstance().getAccountDialog(activity);
		if(dialog == null) {
			dialog = new AccountDialog(activity);
			DialogControl.getInstance().registerAccountDialog(dialog);
		}
		return dialog;
	}

	/**
	 * pendingShow false records that this call hid a visible dialog, so onReShow shows again only
	 * dialogs it hid itself.
	 */
	@Override
	public void onHide() {
		super.onHide();
		if(isShowing()){
			pendingShow = false;
			hide();
		}else{
			pendingShow = true;
		}
	}

	@Override
	public void onReShow() {
		super.onReShow();
		if (!pendingShow) {
			show();
			// If the account page was never created, an existing quick login page restarts its
			// loading animation once the dialog is back on screen.
			if(accountTask==null) {

				if(loginTask !=null) {
					loginTask.startLoadingAnimation();
				}
			}
			pendingShow = true;
		}
	}

    public void notifyCancel() {
        if(callback != null) {
            callback.onCancel();
        }
    }
	public void clearSessionToken() {
		sessionToken = "";
	}

	public void clearVerifyToken(){
		verifyToken = "";
	}

	public void startChannelTask() {
		if(channelTask ==null){
			channelTask = new ChannelTask(this,activity);
		}
		channelTask.attach(this);
	}


	public void startLogInfo() {
		LogInfoLayout task = new LogInfoLayout(this, activity);
		task.attach(this);
	}

	public void startAccountTask() {
		if(accountTask ==null){
			accountTask = new AccountTask(this,activity);
		}
		accountTask.attach(this);
	}

	public void startRetrievePassword(){
		// Opens the page in password-retrieval mode with both extra text arguments empty; a new
		// page is built on each call.
		RetrievePasswordTask retPwdTask = new RetrievePasswordTask(this, activity, RetrievePasswordTask.RetrieveMode.RETRIEVEPWD,"","");
		retPwdTask.attach(this);
	}

	public void startVerifyFlow(){
		if(thirdPartyTask ==null){
			thirdPartyTask = new ThirdPartyTask(this,activity);
		}
		thirdPartyTask.attach(this);
	}

	/**
	 * Like startLogin, this goes through startAuthFlow with no login result and autoLogin false,
	 * but always with quickLoginMode false.
	 */
	public void startLoginFlow() {
		startAuthFlow(false, null, false);
	}


	public void startRegisterFlow(){
		if(registerTask ==null){
			registerTask = new RegisterTask(this,activity);
		}
		registerTask.attach(this);
	}


	public void startSelectBinding() {
		if(selectBindingPage ==null){
			selectBindingPage = new SelectBindingPage(this,activity);
		}
		selectBindingPage.attach(this);
	}

	/**
	 * Opens the social page without auto login; startSocialFlow builds a new page on each call.
	 */
	public void startSessionFlow() {
		startSocialFlow(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Window w = getWindow();
		// Only when a touch ends are the soft keyboard and system bars hidden; the event still
		// reaches the base handler.
		if (w != null && MotionEvent.ACTION_UP == ev.getAction()) {
			SoftKeyboardUtils.hideFromDecorView(activity, w);
			DialogControl.getInstance().hideSystemUi(getWindow());
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The back key is ignored, so the dialog closes only through code such as handleLoginResult.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}



	/**
	 * One-shot read: returns the stored email and clears it, so a second call gets "" until
	 * setBindEmail runs again; a null email also gives "".
	 */
	public String takeBindEmail(){
		if (bindEmail != null) {
			String result = bindEmail;
			bindEmail = "";
			return result;
		}
		return "";
	}

	public String getSessionToken(){
		return sessionToken;
	}

	public String getVerifyToken() {
		return verifyToken;
	}

	@Override
	public void show() {
		super.show();
		ErrorReporter.onShow(activity);
	}


	@Override
	protected void initViews() {
		// Order matters: a forced account login skips both auto-login checks; tryAutoLogin leads
		// to the quick login page in automatic mode, canAutoLogin to the non-automatic one, and
		// otherwise the account page opens.
		if (forceAccountLogin) {
			startAccountTask();
		} else if (LoginControl.tryAutoLogin(activity, 4)) {
			startLogin(true);
		} else if (LoginControl.canAutoLogin(activity)) {
			startLoginFlow();
		} else {
			startAccountTask();
		}
	}

	/**
	 * Sets the flag before setCallbackAndStart, so its initViews call opens the account page
	 * straight away.
	 */
	public AccountDialog loginWithCallback(ISDK.Callback<String> callback) {
		forceAccountLogin = true;
		return setCallbackAndStart(callback);
	}

	/**
	 * startSelectBinding must come first, because it creates selectBindingPage before hideSwitch is
	 * called on it.
	 */
	public AccountDialog registerCallback(ISDK.Callback<String> callback) {
		this.callback = callback;

		startSelectBinding();
		selectBindingPage.hideSwitch();
		return this;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public AccountDialog openAction(String action, String extraData, ISDK.Callback<String> loginCb) {
		dispatchAction(action, extraData, loginCb);
		return this;
	}

	public void startLogin(boolean isAuto) {
		startAuthFlow(false, null, isAuto);
	}

	public void setBindEmail(String e) {
		this.bindEmail = e;

	}
	public void startSocialFlow(boolean autoLogin) {
		SocialTask task = new SocialTask(this, activity, autoLogin);
		task.attach(this);
	}

	public void finishWithResult(int resultType, String message) {
		// With a callback set, a resultType of 0 reports the stored login token and fails with
		// EMPTY_LOGIN_TOKEN when none was kept; any other code reports message as a success. The
		// token is cleared afterwards, so a second call with code 0 reports the empty-token error.
		if (callback != null) {
			// Resets pendingShow so a later onReShow does not bring the dialog back after a result
			// was delivered.
			pendingShow = true;
			if (resultType == RESULT_SAVED_TOKEN) {
				if(TextUtils.isEmpty(resultToken)){
					callback.onError(ErrorCodes.EMPTY_LOGIN_TOKEN);
				}else {
					callback.onSuccess(resultToken);
				}
			} else {
				callback.onSuccess(message);
			}
			resultToken = "";
		}
	}

	public AccountDialog setCallbackAndStart(ISDK.Callback<String> callback) {
		this.callback = callback;
		initViews();
		return this;
	}
	/**
	 * Only "import" passes loginCb and only "show" passes extraData; "register" and any other
	 * action build the page with no extra data. A null action throws NullPointerException in the
	 * switch.
	 */
	public void dispatchAction(String action, String extraData, ISDK.Callback<String> loginCb) {
		switch (action) {
			case "import":
				new ImportTask(AccountDialog.this, activity, loginCb).attach(this);
				break;
			case "show":
				new ImportTask(AccountDialog.this, activity, extraData).attach(this);
				break;
			case "register":
				new ImportTask(AccountDialog.this, activity).attach(this);
				break;
			default:
				new ImportTask(AccountDialog.this, activity).attach(this);
				break;
		}
	}

	/**
	 * Each call builds a new quick login page and keeps it in loginTask, which onReShow uses to
	 * restart its animation.
	 */
	public void startAuthFlow(boolean autoLogin, LoginResult result, boolean quickLoginMode) {
		loginTask = new QuickLoginPage(this, activity, autoLogin, result, quickLoginMode);
		loginTask.attach(this);
	}

	/**
	 * An empty token leaves any earlier stored token in place; the binding page opens either way.
	 */
	public void storeTokenAndSelectBinding(String token){
		if (!TextUtils.isEmpty(token)) {
			resultToken = token;
		}
		startSelectBinding();
	}

	public void startExternalAuth(String token, String userName, String email){
		ExternalAuthTask task = new ExternalAuthTask(this, activity, token, userName, email);
		task.attach(this);
	}

	/**
	 * The account page opens whether the terms were agreed or not.
	 */
	@Override
	public void onTermToggled(boolean agreed) {
		super.onTermToggled(agreed);
		if(agreed){
			channelTask =null;
		}
		startAccountTask();
	}

	/**
	 * Routes by user type only when a callback is set. Type 4 compares the stored guest id with
	 * the new one; type 1 opens the external auth page; types 2, 3, 5, 6, 7 and 9 open the quick
	 * login page in automatic mode. Every other case, including no callback, reports the token as
	 * a given result and dismisses. Example: stored id "a", new id "b", same API URL, so the
	 * external auth page opens together with the already-bound prompt.
	 */
	public void handleLoginResult(LoginResult result) {
		if (callback != null) {
			resultToken = result.getToken();
			if (result.getUserType() == 4) {
				// The stored id and API URL are overwritten with the current ones before
				// comparing, so the next login compares against this one; the reads pass the
				// current values as defaults.
				String oldUid = PreferenceStore.getString(activity,
						"GuestUserId" , result.getUserId());
				PreferenceStore.putString(activity, "GuestUserId", result.getUserId());

				String old_api_url = PreferenceStore.getString(activity,"GuestApiUrl",ApiConfig.getApiUrl());
				PreferenceStore.putString(activity,"GuestApiUrl",ApiConfig.getApiUrl());
				// An empty stored id falls through to finishing with the token and dismissing.
				if (!TextUtils.isEmpty(oldUid)) {
					if (oldUid.equals(result.getUserId())){
						startAuthFlow(true, result, true);
					}else {
						BlackLog.showLogI("UserId 已更改 old = " + oldUid + " new = " + result.getUserId());
						if(old_api_url.equals(ApiConfig.getApiUrl())) {
							startExternalAuth(result.getToken(), result.getNickName(), result.getBindmail());
							PromptDialog.getInstance(activity).showAction(PromptDialog.DialogAction.ALREADY_BINDING_ACCOUNT).show();
						}else{
							startAuthFlow(true, result, true);
						}
					}
					return;
				}
			} else if (result.getUserType() == 1) {
				BlackLog.showLogI("!!mNickname = "+result.getNickName());
				startExternalAuth(result.getToken(),result.getNickName(),result.getBindmail());

				return;

			}else if(result.getUserType() == 2
					|| result.getUserType()== 3
					|| result.getUserType()== 5
					||result.getUserType() == 9
					|| result.getUserType()==6
					|| result.getUserType()==7) {
				BlackLog.showLogE("!!Third mNickname = "+result.getNickName());
				startAuthFlow(true,result,false);
				return;
			}
		}
		finishWithResult(RESULT_GIVEN_TOKEN, result.getToken());
		dismiss();
	}

	public void handleSecurityResult(LoginResponse responseVo){
		// The type string must be numeric, or parseInt throws NumberFormatException. Type 2001
		// only stores the session token, 2002 stores the verify token and opens the verify page,
		// 2003 returns to the account page with a toast; other types do nothing.
		int type = Integer.parseInt(responseVo.getType());
		if(type ==2001) {
			sessionToken = responseVo.getToken();
		} else if (type ==2002) {
			verifyToken = responseVo.getToken();
			BlackLog.showLogI(verifyToken);
			startVerifyFlow();
		} else if(type == 2003) {
			startAccountTask();
			CustomLog.Toast(activity, R.string.vsdk_account_change_pwd_success);

		}
	}

	public void handleEmailResult(EmailResponse responseVo){
		// Type 2004 only shows a toast; 2005 opens the external auth page with an empty token, the
		// session nickname and bindEmail, which is read here without being cleared, unlike
		// takeBindEmail.
		int safeMailType = Integer.parseInt(responseVo.getType());
		BlackLog.showLogD("safeMailType = " + safeMailType);

		if(safeMailType==2004){
			CustomLog.Toast(activity,R.string.vsdk_vercode_email_send_success);
		} else if(safeMailType==2005){
			startExternalAuth("", UserSession.getInstance().getNickName(),bindEmail);
			CustomLog.Toast(activity,R.string.vsdk_security_email_bind_success);
		}
	}

	/**
	 * Does nothing when no callback is set.
	 */
	public void notifyError(ErrorInfo error) {
		if (callback != null) {
			callback.onError(error);
		}
	}
}
