package com.welnemex.sdk.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * 入口初始启动页Activity
 */

public class SplashActivity extends BasePluginActivity {
    public static final int RC_SPLASH_PERM = 7100;
    public static final int APP_SETTINGS_RC = 17100;
    FrameLayout fl;
    final long createDurationMillis = 800;
    final long startOffset = 600;
    /**
     * The fade-out runs twice the start offset: 600 * 2 = 1200 ms.
     */
    final long finishDurationMillis = startOffset * 2;

    boolean wasPaused = false;
    boolean alreadySuccess = false;
    boolean launched = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from app settings launches the game only if every configured permission is now
        // granted; otherwise the splash waits for a tap or resume to ask again.
        if (APP_SETTINGS_RC == requestCode && hasAllPermissions(that, getNecessaryPermissions())) {
            alreadySuccess = true;

            BlackLog.showLogD("onActivityResult - requestCode:" + requestCode + " alreadySuccess:" + alreadySuccess);
            clearAnimationAndLaunch();
        }
    }

    private void fadeOutAndLaunch() {
        if (null != fl) {
            fl.clearAnimation();
            fl.setAnimation(null);

            Animation alphaAnimation = new AlphaAnimation(1, 0.1f);
            alphaAnimation.setStartOffset(startOffset);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            alphaAnimation.setDuration(finishDurationMillis);
            alphaAnimation.setFillBefore(false);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationStart");

                    // The launch is posted 100 ms before the fade's 1200 ms duration ends, so the
                    // game starts while the splash is still visible instead of waiting for
                    // onAnimationEnd.
                    fl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchGameAndFinish();
                        }
                    }, finishDurationMillis - 100);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationRepeat");
                }
            });

            fl.startAnimation(alphaAnimation);

            BlackLog.showLogD("finishAlphaAnimation - startAnimation");
        } else {
            launchGameAndFinish();
        }

    }

    private void launchGameAndFinish() {
        BlackLog.showLogD("finishAndLaunchGameActivity");
        // Touches, resumes and configuration changes may ask again before the splash is gone;
        // the game is started once.
        if (launched) return;
        launched = true;

        try {
            Intent intent = new Intent();
            intent.setClassName(that, GameConfig.getGameMainActivity(that));
            if (null != fl) {
                // The clip reveal grows from the frame's centre, for example (540, 960) on a
                // 1080x1920 layout, with zero starting size.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeClipRevealAnimation(fl, fl.getWidth() / 2, fl.getHeight() / 2, 0, 0);
                that.startActivity(intent, compat.toBundle());
            } else {
                that.startActivity(intent);
                that.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception e) {
            BlackLog.Toast(that, "启动游戏主界面异常，请联系GM解决 Plugin~", false);
        } finally {
            // Runs even when starting the game fails, so the splash always finishes and never
            // stays on screen after an error.
            if (null != fl) {
                fl.clearAnimation();
                fl.setAnimation(null);
            }
            that.finish();
        }
    }

    private void clearAnimationAndLaunch() {
        if (null != fl) {
            fl.clearAnimation();
            fl.setAnimation(null);
        }

        launchGameAndFinish();
    }

    private String[] getNecessaryPermissions() {
        String necessaryPermissions = GameConfig.getGameRequestNecessaryPermissions(that);
        String[] necessaryPermissionArray = null;
        if (!TextUtils.isEmpty(necessaryPermissions)) {
            String filterNecessaryPermissions = necessaryPermissions.replace(" ", "").trim();
            // Spaces are stripped and one trailing comma is dropped, so "A, B," becomes "A,B". Any
            // change to the configured value shows a toast, but the cleaned list is still used.
            if (filterNecessaryPermissions.endsWith(",")) {
                filterNecessaryPermissions = filterNecessaryPermissions.substring(0, filterNecessaryPermissions.length() - 1);
            }

            if (!necessaryPermissions.equals(filterNecessaryPermissions)) {
                CustomLog.Toast(that, "AndroidManifesr清单中SplashActivity的GAME_REQUEST_NECESSARY_PERMISSIONS配置有误，请联系技术进行修复~", true);
            }
            necessaryPermissionArray = filterNecessaryPermissions.split(",");
        }
        // Returns null when no permissions are configured; callers treat null as nothing to
        // request.
        return necessaryPermissionArray;
    }

    private void requestGamePermissions() {
        int necessaryPermissionsRationaleRes = GameConfig.getGameRequestNecessaryPermissionsRationale(that);
        String rationale = necessaryPermissionsRationaleRes > 0 ? that.getString(necessaryPermissionsRationaleRes) : "";

        String[] necessaryPermissionArray = getNecessaryPermissions();
        if (null != necessaryPermissionArray) {
            // Cancel and error leave the splash open; a touch or a resume calls this again, so the
            // request can be repeated many times.
            iSDK.requestPermissions(that, RC_SPLASH_PERM, necessaryPermissionArray, rationale, true, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    BlackLog.showLogD("requestGamePermission - requestPermissions onSuccess -> data:" + data);

                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // launch the game activity and finish
                            clearAnimationAndLaunch();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    BlackLog.showLogD("requestGamePermission - requestPermissions onCancel");
                }

                @Override
                public void onError(ErrorInfo error) {
                    BlackLog.showLogD("requestGamePermission - requestPermissions onError -> error:" + error.toString());
                }
            });
        } else {
            // Posted to the UI thread to match the success path, which may be called back from
            // another thread.
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearAnimationAndLaunch();
                }
            });
        }

    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Before Android M, permissions are granted at install, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // A null array counts as all granted.
        if (null != permissions) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void showSplashBackground() {
        Drawable drawable = null;
        int splashBackgroundResId = GameConfig.getSplashBackgroundResId(that);
        if (splashBackgroundResId > 0) {
            drawable = that.getResources().getDrawable(splashBackgroundResId);
        } else {
            Bitmap source = iSDK.makeSplashBitmap(that);
            if (null != source) {
                drawable = new BitmapDrawable(that.getResources(), source);
            } else {
                // With neither a configured resource nor a generated bitmap there is nothing to
                // show, so the game starts at once and fl stays null.
                launchGameAndFinish();

                return;
            }
        }


        fl = new FrameLayout(that);
        fl.setBackground(drawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        that.setContentView(fl, layoutParams);

        Animation alphaAnimation = new AlphaAnimation(0.0f, 1f);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setDuration(createDurationMillis);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Permissions are requested only after the 800 ms fade-in completes.
                requestGamePermissions();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fl.startAnimation(alphaAnimation);
    }

    public static void launch(Activity caller) {
        BIntent intent = new BIntent(caller, SplashActivity.class);
        ProxyManager.getInstance().startPluginActivity(caller, intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each touch-down before a settings-based success asks for permissions again;
            // alreadySuccess is set only in onActivityResult.
            if (!alreadySuccess) {
                requestGamePermissions();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the content view and replays the fade-in, which requests permissions again when
        // it ends.
        showSplashBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏虚拟按键，并且全屏
        View v = that.getWindow().getDecorView();
        // Between API 12 and 18 the bars are hidden without the immersive flags; from API 19,
        // sticky immersive mode hides both the navigation and status bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        showSplashBackground();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != fl) {
            fl.clearAnimation();
            fl.setAnimation(null);
            // Marks that the animation was interrupted so onResume re-requests permissions; this
            // is set only when a splash view exists.
            wasPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (wasPaused) {
            requestGamePermissions();
            wasPaused = false;
        }
    }

    @Override
    public void setTheme(int resid) {
        // The requested theme is ignored, so this activity always uses the fullscreen
        // no-action-bar style.
        super.setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen);
    }

}
