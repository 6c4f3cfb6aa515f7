/*
 * Hosts the H5 game full screen in a BrowserView and forwards every lifecycle, result, permission,
 * focus, configuration, back and touch callback to the UnlockGame singleton. onCreate sets window
 * flags, runs UnlockGame's onCreate, optionally shows the splash, then loads the game page named
 * by the H5 config. Back presses open UnlockGame's exit dialog, whose exit choice finishes the
 * activity, and onDestroy then ends the whole process. While UnlockGame reports a version code
 * below 8600, the system bars are hidden again on focus loss and on each touch down.
 */
package com.welnemex.sdk.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.h5.webview.AndroidBug5497Workaround;
import com.welnemex.sdk.h5.webview.BrowserView;
import com.welnemex.sdk.unlockgame.UnlockGame;

public class GameActivity extends Activity {
    /**
     * Set to this in onCreate and passed to every UnlockGame call and to the exit callback; it is
     * null before onCreate runs.
     */
    private GameActivity activity = null;

    private BrowserView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

        activity = this;
        // Translucent window format, with hardware acceleration added on API 11 and later.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Keeps the keyboard hidden at start and resizes the window when it appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // UnlockGame's onCreate runs before the splash popup and before the web view is built.
        UnlockGame.getInstance().onCreate(activity, savedInstanceState);

        // The splash is shown only when the H5 config's auto-popup flag is set.
        if (GameApplication.getH5GameConfig().getAutoPopupSplash()) {
            UnlockGame.getInstance().splashPopUp(this, 0L, "game_start_flash_screen1", null);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        browserView = new BrowserView(this);
        this.setContentView(browserView, layoutParams);
        AndroidBug5497Workaround.assistActivity(this);
        // The same configured page URL is also logged and toasted.
        browserView.loadUrl(GameApplication.getH5GameConfig().getH5GameHtml());
        BlackLog.showLogI("H5", "GameActivity -> loadUrl : " + GameApplication.getH5GameConfig().getH5GameHtml());
        BlackLog.Toast(this, "H5 Game Url : " + GameApplication.getH5GameConfig().getH5GameHtml());
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnlockGame.getInstance().onStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnlockGame.getInstance().onResume(activity);
        // browserView is created in onCreate, so the null check covers callbacks that arrive
        // before it exists.
        if (browserView != null) {
            browserView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused before UnlockGame's pause hook runs.
        if (browserView != null) {
            browserView.onPause();
        }
        UnlockGame.getInstance().onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnlockGame.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        // The web view and UnlockGame are torn down before super.onDestroy.
        if (browserView != null) {
            browserView.onDestroy();
        }
        UnlockGame.getInstance().onDestroy(activity);
        super.onDestroy();
        // Killing the process after destruction stops every other activity and thread in it as
        // well.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnlockGame.getInstance().onRestart(activity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnlockGame.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockGame.getInstance().onNewIntent(activity, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnlockGame.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnlockGame.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnlockGame.getInstance().onWindowFocusChanged(activity, hasFocus);
        // Below version code 8600, losing focus hides the bars again.
        if (UnlockGame.getInstance().getVersionCode() < 8600) {
            if (!hasFocus) {
                this.hideSystemUi(getWindow());
            }
        }
    }

    /**
     * 隐藏 statusBar 和 navigationBar
     */
    public void hideSystemUi(Window mWindow) {
        // A null window leaves the bars as they are.
        if (mWindow == null) {
            return;
        }
        View decorView = mWindow.getDecorView();
        int uiOption = 0;
        // From KitKat, sticky immersive mode lets a swipe show the bars briefly before they hide
        // again, and the layout flags keep content sized as if the bars were absent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            uiOption = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setSystemUiVisibility(uiOption);
        } else {
            // Before KitKat the bars are hidden without the immersive flags, which need API 19.
            uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOption);

        }
        return;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnlockGame.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never closes the activity; only the
        // dialog's exit choice calls finish, and cancel or return does nothing.
        UnlockGame.getInstance().onBackPressed(activity);
        UnlockGame.getInstance().exitGameDialogPopUp(activity, new UnlockGame.ExitGameCallback() {
            @Override
            public void onExitGame() {
                activity.finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onReturnGame(boolean isRealClose) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // UnlockGame sees every touch event before normal dispatch, and the return value comes
        // from super.
        UnlockGame.getInstance().dispatchTouchEvent(activity, ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Below version code 8600, each touch down hides the bars again.
            if (UnlockGame.getInstance().getVersionCode() < 8600) {
                this.hideSystemUi(getWindow());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
