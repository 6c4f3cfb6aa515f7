package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.loginfo.UploadTask;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

/**
 * 文件上传/下载/拷贝界面
 */
public class FileTransferDialog extends BaseDialog {

	private UploadTask uploadTask = null;

	private FileTransferDialog(Activity activity) {
		super(activity);
		self = this;
	}

	public static FileTransferDialog getInstance(Activity activity) {

		FileTransferDialog dialog = DialogControl.getInstance().getFileTransferDialog(activity);
		if (dialog == null) {
			dialog = new FileTransferDialog(activity);
			DialogControl.getInstance().registerFileTransferDialog(dialog);
		}
		return dialog;
	}


	/**
	 * Unlike the other dialogs this one is dismissed rather than hidden, so it is not shown again
	 * on reshow.
	 */
	@Override
	public void onHide() {
		super.onHide();

		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Cancelling is re-enabled on every show, so back and touches outside can close the dialog.
	 */
	@Override
	public void show() {
		super.show();
		if(uploadTask!=null){
			uploadTask.onDialogShown();
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	/**
	 * Each show method replaces uploadTask, so show() notifies only the most recently attached
	 * task.
	 */
	public FileTransferDialog showPromptDialog(Activity activity,String title, String message,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity, title, message, callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showFileUploadDialog(Activity activity,String title, File file,String url,String key,String subName,String keepSource,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,title,file,url,key,subName, keepSource,callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showFileDownloadDialog(Activity activity,File file,String url,String title,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,file,url,title,callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showFileCopyDialog(Activity activity,File fromFile,File toFile,String title,String successTitle,String failureTitle,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,fromFile,toFile,title,successTitle,failureTitle,callback);
		uploadTask.attach(this);
		return this;
	}
}
