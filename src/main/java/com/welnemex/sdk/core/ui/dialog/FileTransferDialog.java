/*
 * Shows sharing pages for text, links, photos and videos in a dialog per activity taken from
 * DialogControl or created and registered there. Each share method builds a new UploadTask that
 * replaces the previous one and attaches it to the dialog. show tells the current task that the
 * dialog is visible and makes the dialog cancelable by back key and outside touch. onHide
 * dismisses instead of hiding, and the class has no onReShow override to restore it.
 */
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

	/**
	 * Holds only the page from the latest share call; show forwards to it.
	 */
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


	@Override
	public void onHide() {
		super.onHide();

		if (isShowing()) {
			// Dismissed rather than hidden.
			dismiss();
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void show() {
		super.show();
		if(uploadTask!=null){
			// Runs after the base show, so the task is told only once the dialog is visible.
			uploadTask.onDialogShown();
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public FileTransferDialog showTextShare(Activity activity,String text, String hashTag,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity, text, hashTag, callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showLinkShare(Activity activity,String url, File image,String title,String desc,String hashTag,String extraInfo,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,url,image,title,desc,hashTag, extraInfo,callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showPhotoShare(Activity activity,File image,String text,String hashTag,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,image,text,hashTag,callback);
		uploadTask.attach(this);
		return this;
	}

	public FileTransferDialog showVideoShare(Activity activity,File video,File image,String title,String desc,String hashTag,ISDK.Callback<String> callback){
		uploadTask = new UploadTask(this, activity,video,image,title,desc,hashTag,callback);
		uploadTask.attach(this);
		return this;
	}
}
