package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * Records the game's screen into an MP4 file with the framework's screen capture
 * (MediaProjection) and MediaRecorder. Starting asks for the media permissions
 * (PermissionControl.MEDIA_PERMISSIONS, code 7103) and then for the player's consent to the
 * capture; stopping gives the listener the saved file's path. Where the host gives no screen
 * capture, the recorder runs without screen frames.
 */
public class ScreenRecorder {
    public static final String TAG = "ScreenRecorder";
    /**
     * The permission request and the capture consent share this code, so onActivityResult tells
     * them apart only by arriving after the permission step.
     */
    private static final int REQUEST_CODE_CAPTURE = PermissionControl.REQUEST_CODE_RECORD;

    /**
     * All state is static: there is one recording per process at a time.
     */
    private static ISDK.RecordListener recordListener;
    private static MediaRecorder mediaRecorder;
    private static MediaProjection mediaProjection;
    private static VirtualDisplay virtualDisplay;
    private static String savePath;
    private static boolean paused;

    /** Keeps the listener; false where the framework has no screen capture. */
    public static boolean init(Activity activity, ISDK.RecordListener listener) {
        recordListener = listener;
        // API 21 is where MediaProjection appears.
        return activity != null && Build.VERSION.SDK_INT >= 21;
    }

    public static void start(final Activity activity) {
        // A non-null mediaRecorder means a recording is already set up, so a second start is
        // refused.
        if (activity == null || mediaRecorder != null) {
            onError("start -> no activity or already recording");
            return;
        }
        String rationale = PermissionControl.buildRationaleMessage(activity,
                R.string.vsdk_permission_rationale_action_continue_game, PermissionControl.MEDIA_PERMISSIONS);
        // Only after the permissions are granted does the player see the capture consent screen.
        PermissionControl.requestPermissions(activity, REQUEST_CODE_CAPTURE, PermissionControl.MEDIA_PERMISSIONS,
                rationale, false, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        ScreenRecorder.onError("start -> " + errorInfo);
                    }

                    @Override
                    public void onCancel() {
                        ScreenRecorder.onError("start -> permissions cancelled");
                    }
                }, true);
    }

    /** The player's answer to the capture consent: recording starts when it is given. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass through untouched, so the host can forward every
        // result here.
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || activity == null) {
            onError("onActivityResult -> capture refused");
            return;
        }
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The app's external files directory needs no storage permission. When it is
            // unavailable, the internal files directory is used.
            File dir = activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir();
            // A millisecond timestamp in the name, as record_<millis>.mp4, keeps recordings from
            // overwriting each other.
            savePath = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs the sources before the output format, and the encoders, size and
            // rate after it. prepare() comes last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(savePath);
            mediaRecorder.setVideoSize(dm.widthPixels, dm.heightPixels);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 5 * 1024 * 1024 = 5,242,880 bits per second.
            mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.prepare();

            // The recorder's surface exists only after prepare(), so the virtual display is
            // created here, before start().
            mediaProjection = captureDevice(activity, resultCode, data);
            if (mediaProjection != null) {
                virtualDisplay = mediaProjection.createVirtualDisplay(TAG, dm.widthPixels, dm.heightPixels, dm.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            }
            mediaRecorder.start();
            paused = false;
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
        } catch (Exception e) {
            // Releasing clears mediaRecorder, so a later start() is not refused as already
            // recording.
            releaseRecorder();
            onError("onActivityResult -> " + e);
        }
    }

    /** The framework's screen capture, or null where the host gives none. */
    private static MediaProjection captureDevice(Activity activity, int resultCode, Intent data) {
        try {
            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            return manager.getMediaProjection(resultCode, data);
        } catch (Exception e) {
            BlackLog.showLogW(TAG, "captureDevice -> the host gives no screen capture: " + e);
            return null;
        }
    }

    public static void pause() {
        // MediaRecorder.pause() and resume() need API 24. Below it, both only report an error.
        if (mediaRecorder == null || paused || Build.VERSION.SDK_INT < 24) {
            onError("pause -> not recording");
            return;
        }
        mediaRecorder.pause();
        paused = true;
        if (recordListener != null) {
            recordListener.onRecordPause();
        }
    }

    public static void resume() {
        if (mediaRecorder == null || !paused || Build.VERSION.SDK_INT < 24) {
            onError("resume -> not paused");
            return;
        }
        mediaRecorder.resume();
        paused = false;
        if (recordListener != null) {
            recordListener.onRecordResume();
        }
    }

    public static void stop() {
        if (mediaRecorder == null) {
            onError("stop -> not recording");
            return;
        }
        // The path is read before releasing, and the listener gets it even when stop() failed.
        String path = savePath;
        try {
            // stop() throws when the recorder received no usable data. The file may then be
            // incomplete.
            mediaRecorder.stop();
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "stop -> " + e);
        }
        releaseRecorder();
        if (recordListener != null) {
            recordListener.onRecordStop(path);
        }
    }

    public static void onActivityResumed() {
    }

    public static void onActivityPaused() {
    }

    /** Ends any recording and forgets the listener. */
    public static void release() {
        releaseRecorder();
        recordListener = null;
    }

    /**
     * The display feeds the recorder's surface, so it is released first, then the projection, then
     * the recorder.
     */
    private static void releaseRecorder() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        paused = false;
    }

    /**
     * The listener learns only that an error happened; the message goes to the log.
     */
    private static void onError(String message) {
        BlackLog.showLogE(TAG, message);
        if (recordListener != null) {
            recordListener.onRecordError();
        }
    }
}
