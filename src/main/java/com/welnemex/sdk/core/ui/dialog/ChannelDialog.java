/*
 * Shows a payment choice page in a dialog per activity, taking the one registered with
 * DialogControl or creating and registering it. showPayOptions picks the page: PayOptionPage when
 * the app was installed from an installer whose package name starts with "com.amazon" or when its
 * label contains "SDKDemo", DialogTask otherwise. Both paths store the callback, attach a new page
 * and shake the window. The back key reports a cancel through that callback, and onHide and
 * onReShow use pendingShow to show again only a dialog that onHide hid.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.util.ShakeAnimator;
import com.welnemex.sdk.core.loginfo.DialogTask;
import com.welnemex.sdk.core.loginfo.PayOptionPage;
import com.welnemex.sdk.frame.ISDK;

public class ChannelDialog extends BaseDialog {
	private DialogTask dialogTask;
	private PayOptionPage payOptionPage;
	ISDK.Callback<String> callback;
	public boolean pendingShow = true;
	public boolean optionSelected;
	private ChannelDialog(Activity activity) {
		super(activity);
		self = this;
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Only the first back key event (repeat count 0) reports onCancel; returning false in
			// every case leaves the key to normal dialog handling.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//按返回键操作
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(callback != null) {
						callback.onCancel();
					}
					return false;
				}
				return false;
			}
		});

	}

	public static ChannelDialog getInstance(Activity activity) {
		ChannelDialog dialog = DialogControl.getInstance().getChannelDialog(activity);
		if (dialog == null) {
			dialog = new ChannelDialog(activity);
			DialogControl.getInstance().registerChannelDialog(dialog);
		}
		return dialog;
	}

	@Override
	public void onHide() {
		super.onHide();
		// pendingShow false means this call hid a visible dialog, so onReShow restores it; a
		// dialog that was already hidden stays hidden.
		if(isShowing()){
			hide();
			pendingShow = false;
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
	}

	private void showPayOptionPage(IabPayData iabPayData, String payUrl, ISDK.Callback<String> callback) {
		this.callback = callback;
		payOptionPage = new PayOptionPage(this, activity, iabPayData, payUrl, callback);
		payOptionPage.attach(this);
		// Needs a window, since getWindow is used here after the page is attached.
		ShakeAnimator.shake(getWindow().getDecorView(), 10.0, 4.0);
	}

	public ChannelDialog showPayOptions(IabPayData iabPayData, String payUrl, ISDK.Callback<String> callback) {
		if (isInstalledFromAmazon(this.activity)||ChannelDialog.isSdkDebugApp(this.activity)) {
			showPayOptionPage(iabPayData, payUrl, callback);
		}else {
			showDialogTask(iabPayData, payUrl, callback);
		}
		return this;
	}

	public static boolean isSdkDebugApp(Context context) {
		// A label resource id of zero or less returns false without reading any string.
		int labelRes = context.getApplicationContext().getApplicationInfo().labelRes;
		if (labelRes <= 0) {
			return false;
		} else {
			String label_string = context.getString(labelRes);
			BlackLog.showLogD("isSdkDebugFromApplicationLab -> label_string = " + label_string);
			if (!TextUtils.isEmpty(label_string) && label_string.contains("SDKDemo")) {
				return true;
			}
			return false;
		}
	}

	public boolean isInstalledFromAmazon(Context context) {
		String installerPackageName =  ApkUtils.getInstallerPackageName(context);
		BlackLog.showLogD("installerPackageName -> "+ installerPackageName);
		// A null or empty installer name returns false; only names starting with "com.amazon"
		// return true.
		if (TextUtils.isEmpty(installerPackageName)) { return false; }
		if (installerPackageName.startsWith("com.amazon")){ return true; }
		"com.android.vending".equals(installerPackageName);
		return false;
	}

	private void showDialogTask(IabPayData iabPayData, String payUrl, ISDK.Callback<String> callback) {
		this.callback = callback;
		dialogTask = new DialogTask(this, activity, iabPayData, payUrl, callback);
		dialogTask.attach(this);
		ShakeAnimator.shake(getWindow().getDecorView(), 10.0, 4.0);
	}
}
