/*
 * Shows one prompt at a time in a dialog per activity, driven by an action string. The show
 * methods first store the action and its context (callback, provider, purchase, permission request
 * data) and then call initViews, which attaches a feedback page for GAME_FEEDBACK and an
 * ActionTask for every other action. The public methods are called by those pages to act on the
 * user's choice: report through the callback, clear guest data, open settings or support, remove
 * or disconnect accounts. Fields not set by a show call keep values from an earlier prompt.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;

import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.FeedbackOpener;
import com.welnemex.sdk.core.control.GuestInfoCleaner;
import com.welnemex.sdk.core.control.MainPageLauncher;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.control.UserCenter;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.takeover.TakeOverClientImpl;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ProductDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.loginfo.ActionTask;
import com.welnemex.sdk.core.loginfo.ChannelTask;
import com.welnemex.sdk.frame.ISDK;

public class PromptDialog extends BaseDialog {
	/**
	 * 数据回调。
	 */
	private ISDK.Callback<String> callback;

	/**
	 * 动作
	 */
	private String action;

	/**
	 * Permission request data set by showPermissionRequest and showSettingsRequest and used by
	 * acknowledgeRequest, retryConfirmed and openAppSettings.
	 */
	private int requestCode;
	private String[] permissions;
	public String extraData;
	public boolean showRationale;
	public interface DialogAction {
		String ASK_IMPORT_OUTER = "ask_import_outer";
		String APP_FORCE_UPDATE = "app_force_update";
		String PROMPT_APP_USER_TERMS = "prompt_app_user_terms";
		String CLEAR_APP_GUEST_INFO = "clear_app_guest_info";
		String ASK_REMOVE_USERINFO = "ask_remove_userinfo";
		String ASK_REDEEM_PROMO = "ask_redeem_promo";
		String ALREADY_BINDING_ACCOUNT = "already_binding_account";
		String GOOGLE_PLAY_PRAISE = "google_play_praise";
		String ASK_DISCONNECT_OUTER = "ask_disconnect_outer";
		String GAME_FEEDBACK = "game_feedback";
		String INVALID_USERNAME_OR_PASSWORD = "invalid_username_or_password";
		String JUMP_APP_SETTINGS_PAGE = "jump_app_settings_page";
		String REQUEST_PERMISSIONS = "request_permissions";
	}

	private PromptDialog(Activity activity) {
		super(activity);
		self = this;
		setCanceledOnTouchOutside(false);
	}

	public static PromptDialog getInstance(Activity activity) {
		PromptDialog dialog = DialogControl.getInstance().getPromptDialog(activity);
		if (dialog == null) {
			dialog = new PromptDialog(activity);
			DialogControl.getInstance().registerPromptDialog(dialog);
		}
		return dialog;
	}

	/**
	 * Same hide and reshow rule as the other dialogs: false only while onHide has hidden a visible
	 * dialog.
	 */
	private boolean pendingShow = true;

	private String provider;


	private Purchase billingProduct;

	private void startActionTask() {
		new ActionTask(this, activity, action).attach(this);
	}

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
		if(!pendingShow){
			show();
			pendingShow = true;
		}
	}

	@Override
	protected void initViews() {

		// action must be set before this runs; a null action throws NullPointerException in the
		// switch.
		switch (action) {
			case DialogAction.GAME_FEEDBACK:
				startFeedbackTask();
				break;
			default:
				startActionTask();
				break;
		}
	}

	public void notifyTermsAgreed() {
		if (callback != null) {
			callback.onSuccess("agreeAppUserTerms");
		}
	}

	public void acknowledgeRequest() {
		dismissIfShowing();
		// Dismisses first, then reports a cancel for the stored request code.
		PermissionControl.onCallbackCancel(requestCode);
	}

	public void disconnectExternalAccount(){
		TakeOverClientImpl.getInstance(activity).disConnectOuter(provider,callback);
	}

	public void dismissIfShowing() {
		if (isShowing()) dismiss();
	}

	public void startFeedbackTask() {
		new ChannelTask(this, activity).attach(this);
	}

	public void dismissAndNotifyAccount() {
		dismissIfShowing();
		AccountDialog accountDialog = DialogControl.getInstance().getAccountDialog(activity);
		if (accountDialog != null) {

			accountDialog.startRetrievePassword();
		}
	}

	public void launchMainActivity() {
		MainPageLauncher.launch(activity);
	}

	public String getDisconnectMessage() {
		// Maps the provider to a display name; any provider not listed gives an empty name. The
		// returned text carries line-break and font-color tags.
		String prov = "account".equals(provider) ? "元の引き継ぎコード" :
				"facebook".equals(provider) ? "Facebook" :
						"google".equals(provider) ? "Google" :
								"twitter".equals(provider) ? "Twitter" : "";
		return prov + "との連携をキャンセルしますか？<br><br><font color='#FF0000'>※切断後は、" + prov + " でアカウントにログインできません！</font>";
	}

	public String getConnectMessage() {
		String prov = "account".equals(provider) ? "引き継ぎコード" :
				"facebook".equals(provider) ? "Facebook" :
						"google".equals(provider) ? "Google" :
								"twitter".equals(provider) ? "Twitter" : "";
		return prov + "関連のアカウントに接続しますか？<br><br><font color='#FF0000'>※接続後、現在のアカウントは置換され、復元できません！</font>";
	}

	public String getProductTitle(){
		// Returns null when there is no purchase, its product id is empty, or the billing helper
		// has no details for that id.
		if(billingProduct != null){
			String productId = billingProduct.getSku();
			if(!TextUtils.isEmpty(productId)){
				ProductDetails productDetails = IabRefillOrderHelper.getInstance().getSkuDetails(productId);
				if(productDetails == null)
					return null;
				return productDetails.getTitle();
			}
			return null;
		}
		return null;
	}

	public void removeUserInfo() {
		UserCenter.removeUserInfo(activity, provider, callback);
	}

	public void retryConfirmed() {
		dismissIfShowing();
		PermissionControl.requestPermissions(activity, requestCode, permissions, extraData, showRationale, callback, false);
	}

	public void openAppSettings() {
		dismissIfShowing();
		Uri packageUri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(packageUri);
		// A request from the splash flow uses the splash screen's request code so that screen gets
		// the result; all others use the permission settings code.
		if(requestCode == PermissionControl.REQUEST_CODE_SPLASH) {
			activity.startActivityForResult(intent, SplashActivity.APP_SETTINGS_RC);
		}else{
			activity.startActivityForResult(intent, PermissionControl.REQUEST_CODE_APP_SETTINGS);
		}
	}

	public void openSupportPage() {
		dismissIfShowing();
		FeedbackOpener.open(activity);
	}

	public void notifySuccessWithProduct(){
		if (callback != null) {
			// Expects billingProduct to be set, as showBillingAction does, whenever a callback is
			// present.
			callback.onSuccess(billingProduct.getSku());
		}
	}

	public void notifyFailure(){
		if (callback != null) {
			callback.onError(ErrorCodes.PROMPT_REJECTED);
		}
	}

	public void notifyUserInfoRemoved(){
		if (callback != null) {
			callback.onSuccess("removeUserinfo");
		}
	}

	@Override
	public void onBackPressed() {
		//do nothing
	}

	/**
	 * Cancel reports onCancel; otherwise guest data is cleared and the outcome reported as success
	 * "true" or CLEAR_GUEST_INFO_FAILED. The dialog is dismissed in every case.
	 */
	public void handleConfirmResult(boolean cancelled) {
		if (cancelled) {
			if (callback != null) {
				callback.onCancel();
			}
		} else if (GuestInfoCleaner.clear(activity, true)) {
			if (callback != null) {
				callback.onSuccess("true");
			}
		} else if (callback != null) {
			callback.onError(ErrorCodes.CLEAR_GUEST_INFO_FAILED);
		}
		dismissIfShowing();
	}

	public PromptDialog showAction(String action) {
		// Passes a null callback, which replaces any callback from an earlier prompt.
		return showActionWithCallback(action, null);
	}

	public PromptDialog showActionWithCallback(String action, ISDK.Callback<String> callback) {
		this.action = action;
		this.callback = callback;
		initViews();
		return this;
	}

	public PromptDialog showActionWithProvider(String action, String provider, ISDK.Callback<String> callback) {
		this.action = action;
		this.provider = provider;
		this.callback = callback;
		initViews();
		return this;
	}

	/**
	 * The purchase is stored before initViews runs, so the action page can read the product title.
	 */
	public PromptDialog showBillingAction(String action,Purchase billingProduct, ISDK.Callback<String> callback) {

		this.billingProduct = billingProduct;

		return showActionWithCallback(action, callback);
	}

	/**
	 * The fields are set before initViews runs; the callback is kept for retryConfirmed.
	 */
	public Dialog showPermissionRequest(int requestCode, String[] permissions, String source, boolean needShow, ISDK.Callback<String> callback) {
		this.requestCode = requestCode;
		this.permissions = permissions;
		this.extraData = source;
		this.showRationale = needShow;
		return showActionWithCallback(DialogAction.REQUEST_PERMISSIONS, callback);
	}

	/**
	 * Clears the callback through showAction and keeps the permissions array from an earlier
	 * request.
	 */
	public Dialog showSettingsRequest(int requestCode, String source, boolean needShow) {
		this.requestCode = requestCode;
		this.extraData = source;
		this.showRationale = needShow;
		return showAction(DialogAction.JUMP_APP_SETTINGS_PAGE);
	}

	@Override
	public void onTermToggled(boolean agreed) {
		super.onTermToggled(agreed);

		// Hides the keyboard and system bars before dismissing, whether the terms were agreed or
		// not.
		Window w = getWindow();
		if (w != null) {
			SoftKeyboardUtils.hideFromDecorView(activity, w);
			DialogControl.getInstance().hideSystemUi(getWindow());
		}
		dismissIfShowing();
	}
}
