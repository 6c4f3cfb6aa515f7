package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.ui.dialog.FileTransferDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's share page, shown in FileTransferDialog: it shows what is shared (title, text, image)
 * and hands it to the system share chooser. The four constructors are the four share dialogs of
 * Core (text, link, photo, video), with the arguments in the order ShareDialogHelper passes them.
 */
public class UploadTask implements View.OnClickListener, DialogInterface.OnCancelListener {
    public static final String TAG = "UploadTask";

    private final FileTransferDialog dialog;
    private final Activity activity;
    private final ISDK.Callback<String> callback;
    private String subject;
    private String text;
    private File stream;
    private File preview;
    /**
     * text/plain stays when no file is attached, as for a text share or a link share without an
     * image.
     */
    private String mimeType = "text/plain";
    /**
     * finished makes sure the callback is told at most once per showing; onDialogShown resets it.
     */
    private boolean finished;

    /** Text share: the text and its hash tag. */
    public UploadTask(FileTransferDialog dialog, Activity activity, String text, String hashTag, ISDK.Callback<String> callback) {
        this(dialog, activity, callback);
        this.text = join(text, hashTag);
    }

    /** Link share: url, image, title, description, hash tag, extra info. */
    public UploadTask(FileTransferDialog dialog, Activity activity, String url, File image, String title, String desc, String hashTag, String extraInfo, ISDK.Callback<String> callback) {
        this(dialog, activity, callback);
        this.subject = title;
        // Empty parts are skipped. For example, desc "Hi", url "u", hashTag "#t" and extraInfo ""
        // give "Hi u #t".
        this.text = join(join(join(desc, url), hashTag), extraInfo);
        // A null image leaves a text-only link share.
        setImage(image);
    }

    /** Photo share: image, text, hash tag. */
    public UploadTask(FileTransferDialog dialog, Activity activity, File image, String text, String hashTag, ISDK.Callback<String> callback) {
        this(dialog, activity, callback);
        this.text = join(text, hashTag);
        setImage(image);
    }

    /** Video share: video, preview image, title, description, hash tag. */
    public UploadTask(FileTransferDialog dialog, Activity activity, File video, File image, String title, String desc, String hashTag, ISDK.Callback<String> callback) {
        this(dialog, activity, callback);
        this.subject = title;
        this.text = join(desc, hashTag);
        this.stream = video;
        this.preview = image;
        this.mimeType = "video/*";
    }

    private UploadTask(FileTransferDialog dialog, Activity activity, ISDK.Callback<String> callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    private void setImage(File image) {
        if (image != null) {
            stream = image;
            preview = image;
            mimeType = "image/*";
        }
    }

    /**
     * Joins with one space and skips empty parts; join(null, "") is "".
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }

    /** Puts the page into the dialog. */
    public void attach(FileTransferDialog d) {
        d.setContentView(R.layout.vsdk_layout_share);
        ((TextView) d.findViewById(R.id.vsdk_share_title_tv)).setText(TextUtils.isEmpty(subject) ? activity.getString(R.string.vsdk_share_share) : subject);
        ((TextView) d.findViewById(R.id.vsdk_share_message_tv)).setText(text);
        ImageView previewIv = d.findViewById(R.id.vsdk_share_preview_iv);
        // A missing preview file hides the image view instead of leaving an empty frame.
        if (preview != null && preview.exists()) {
            previewIv.setImageBitmap(BitmapFactory.decodeFile(preview.getAbsolutePath()));
            previewIv.setVisibility(View.VISIBLE);
        } else {
            previewIv.setVisibility(View.GONE);
        }
        d.findViewById(R.id.vsdk_share_share_bt).setOnClickListener(this);
        d.findViewById(R.id.vsdk_share_cancel_bt).setOnClickListener(this);
    }

    /** The page is on screen: closing it with back or a touch outside counts as cancelling. */
    public void onDialogShown() {
        finished = false;
        // Back or a touch outside cancels the dialog, which reaches onCancel below.
        dialog.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface d) {
        finish(null, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vsdk_share_share_bt) {
            share();
        } else {
            // The callback is told before dismiss. Dismiss alone does not fire the cancel
            // listener.
            finish(null, false);
            dialog.dismiss();
        }
    }

    private void share() {
        // A missing file reports INCORRECT_PARAMETERS and no chooser opens.
        if (stream != null && !stream.exists()) {
            BlackLog.showLogE(TAG, "share -> file does not exist: " + stream);
            finish(ErrorCodes.INCORRECT_PARAMETERS, false);
            dialog.dismiss();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            send.putExtra(Intent.EXTRA_STREAM, contentUri(stream));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.vsdk_share_chooser)));
        // Success is reported as soon as the chooser opens, whether or not the user picks an app.
        finish(null, true);
        dialog.dismiss();
    }

    /** Other apps read the file through the media store; a plain file URI if it takes none. */
    private Uri contentUri(File file) {
        try {
            boolean video = mimeType.startsWith("video");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // The MIME type written is always mp4 or png, whatever the file holds.
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
            Uri uri = activity.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (InputStream in = new FileInputStream(file); OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return uri;
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "contentUri -> " + e);
        }
        // Reached when the insert returns null or the copy throws.
        return Uri.fromFile(file);
    }

    private void finish(ErrorInfo error, boolean shared) {
        // Without a callback, the task is still marked finished so later calls stay silent.
        if (finished || callback == null) {
            finished = true;
            return;
        }
        finished = true;
        if (shared) {
            // Success carries an empty body.
            callback.onSuccess("");
        } else if (error != null) {
            callback.onError(error);
        } else {
            callback.onCancel();
        }
    }
}
