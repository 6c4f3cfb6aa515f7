/*
 * Implements ICore as a facade that games call for Activity lifecycle forwarding, login, payment,
 * role and server reporting, sharing, splash, ads, translation and screen recording. Nearly every
 * entry point stores its Activity in the shared static currentActivity, logs through CoreLog,
 * delegates to a controller or wrapper singleton, and writes an EventLogger record of "key:value"
 * strings. applicationOnCreate must run before the Activity hooks, because within this class only
 * it initializes the wrapper singletons those hooks forward to. Login and payment calls first go
 * through PermissionControl.requestPermissions with an anonymous callback. On a grant, login paths
 * compare the installed versionCode with the force-update version and either continue or open
 * MainPageLauncher, while payment paths go straight to PaymentFlow. Role reports store the role in
 * RoleTracker before calling ErrorReporter, and the quit and server reports clear it.
 */
package com.welnemex.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.CustomLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountUtils;
import com.welnemex.sdk.core.control.AdvertHelper;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.DynamicMessagingControl;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.FeedbackOpener;
import com.welnemex.sdk.core.control.GuestInfoCleaner;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.MainPageLauncher;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.control.ScreenRecorder;
import com.welnemex.sdk.core.control.SdkInitializer;
import com.welnemex.sdk.core.control.ShareDialogHelper;
import com.welnemex.sdk.core.control.SplashScreen;
import com.welnemex.sdk.core.control.TranslateControl;
import com.welnemex.sdk.core.control.UserCenter;
import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.util.EventLogger;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseInitializer;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.core.thirdparty.vungle.VungleApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ICore;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is static, so separate Core instances share one currentActivity. Most public methods
 * follow the same shape: store the Activity argument, log through CoreLog, delegate, then append
 * an EventLogger entry built from "name:value" strings. In those entries a null object becomes
 * "Null" and a non-null callback becomes "NotNull", so callback contents never reach the log.
 */
@SuppressWarnings({"EmptyMethod", "unused", "WeakerAccess"})
public class Core implements ICore {
    // Most recent Activity handed to an entry point. Each such call overwrites it without checking
    // for null or for a different task. onStop, onDestroy, the menu, key and touch-event hooks and
    // the Context-only methods leave it unchanged. Nothing here ever clears it, so the reference
    // lives until the next overwrite. It is read only through getGameActivity.
    private static Activity currentActivity;

    // Returns the tracked Activity only while it is still usable. The result is null when none was
    // stored, when it is finishing, or when it is already destroyed. reportRoleEnter depends on
    // this filter to pass either a live Activity or null to PaymentFlow.askRedeemPromo.
    public static Activity getGameActivity() {
        if (currentActivity == null || currentActivity.isFinishing()) {
            return null;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && currentActivity.isDestroyed()) {
            return null;
        } else {
            return currentActivity;
        }
    }

    // Returns a fixed string literal. applicationOnCreate also appends it to its first log line.
    @Override
    public String getVersionDate() {
        return "2019-12-03 10:30:00";
    }

    /**
     * 您可通过该方法获得Core的接口版本号。
     *
     * @return Core的接口版本号。
     */
    @Override
    public int getVersionCode() {
        // Fixed interface version constant. Nothing in this class derives it or compares against
        // it.
        return 8600;
    }

    /**
     * 在Application的onCreate方法中调用该方法，用以初始化Variable SDK运行时实例。
     *
     * @param app Application实例。
     */
    @Override
    public void applicationOnCreate(Application app) {
        // Logs the Application class name, or "null", together with getVersionDate. A null app is
        // not rejected here; it is passed on to every init call below.
        CoreLog.debug("applicationOnCreate " + ((app != null) ? app.getClass().getName() : "null") + " " + getVersionDate());

        // Fixed initialization order: AdjustApi first, then SdkInitializer, then the store,
        // analytics and social wrappers, then the three argument-less ad wrappers, and
        // FirebaseInitializer last, after FirebaseApi.init. The Activity hooks below forward to
        // these same singletons but never initialize them, so this method has to run first.
        AdjustApi.getInstance().init(app);
        SdkInitializer.init(app);
        GoogleApi.getInstance().init(app);
        OneStoreApi.getInstance().init(app);
        FirebaseApi.getInstance().init(app);
        FacebookApi.getInstance().init(app);
        TwitterApi.getInstance().init(app);
        NaverApi.getInstance().init(app);
        AmazonApi.getInstance().init(app);
        WechatApi.getInstance().init(app);
        // These three ad wrappers are initialized without the Application argument, unlike every
        // wrapper above them.
        AudienceNetworkApi.getInstance().init();
        UnityAdsApi.getInstance().init();
        VungleApi.getInstance().init();
        FirebaseInitializer.init(app);
    }

    /**
     * 设置是否为调测模式。
     *
     * @param isDebug 是否为调测模式。
     */
    @Override
    public void setDebug(boolean isDebug) {
        // Only sets the static AppConfig.debug flag; the branch just chooses the log level, warn
        // when enabling and info when disabling. onResume reads the flag on every resume to decide
        // whether to show the debug toast.
        if (isDebug) {
            AppConfig.debug = true;
            CoreLog.warn("setDebug -> isDebug = true");
        } else {
            AppConfig.debug = false;
            CoreLog.info("setDebug -> isDebug = false");
        }
    }

    /**
     * 每个Activity的onCreate方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param args 跟Activity的onCreate方法入参相同。
     */
    @Override
    public void onCreate(Activity act, Bundle args) {
        // The Activity is tracked before logging and forwarding. getGameActivity therefore already
        // returns it, unless it is finishing, while the wrappers below run.
        currentActivity = act;

        CoreLog.debug("onCreate -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        // Intent fields are logged one per line only when both act and its intent exist. A null
        // act and a null intent produce the same "intent = Null" line, so the log cannot tell the
        // two apart.
        if (act != null) {
            Intent intent = act.getIntent();
            if (intent != null) {
                CoreLog.info("onCreate -> getPackage = " + intent.getPackage());
                CoreLog.info("onCreate -> getScheme = " + intent.getScheme());
                CoreLog.info("onCreate -> getAction = " + intent.getAction());
                CoreLog.info("onCreate -> getType = " + intent.getType());
                CoreLog.info("onCreate -> getData = " + intent.getData());
                CoreLog.info("onCreate -> getExtras = " + intent.getExtras());
            } else {
                CoreLog.info("onCreate -> intent = Null");
            }
        } else {
            CoreLog.info("onCreate -> intent = Null");
        }

        // DynamicMessagingControl.handleIntent runs on every Activity onCreate, not once per process.
        FacebookApi.getInstance().onCreate(act);
        // AmazonApi gets onCreate, onResume and onDestroy from this class but no pause or stop
        // event.
        AmazonApi.getInstance().onCreate(act);
        DynamicMessagingControl.handleIntent(act);
    }

    /**
     * 每个Activity的onRestart方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onRestart(Activity act) {
        // onRestart, onStart, onRestoreInstanceState and onSaveInstanceState only track the
        // Activity and log. No wrapper or controller receives these events, and the Bundle
        // arguments are ignored.
        currentActivity = act;

        CoreLog.debug("onRestart -> act = " + ((act != null) ? act.getClass().getName() : "null"));

    }

    /**
     * 每个Activity的onStart方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onStart(Activity act) {
        // Tracking and logging only, with no forwarding.
        currentActivity = act;

        CoreLog.debug("onStart -> act = " + ((act != null) ? act.getClass().getName() : "null"));

    }

    /**
     * 每个Activity的onRestoreInstanceState方法中都应调用该方法。
     *
     * @param act            Activity实例。
     * @param savedInstances 跟Activity的onRestoreInstanceState方法入参相同。
     */
    @Override
    public void onRestoreInstanceState(Activity act, Bundle savedInstances) {
        // savedInstances is not read; only the Activity is tracked.
        currentActivity = act;

        CoreLog.debug("onRestoreInstanceState -> act = " + ((act != null) ? act.getClass().getName() : "null"));

    }

    /**
     * 每个Activity的onResume方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onResume(Activity act) {
        // Runs on every Activity resume. The debug toast appears each time AppConfig.debug is
        // true. AdjustApi, AmazonApi, AdvertHelper and ScreenRecorder each get a resume call, and
        // onPause makes the matching pause calls for all of them except AmazonApi.
        currentActivity = act;

        CoreLog.debug("onResume -> act = " + ((act != null) ? act.getClass().getName() : "null"));
        //调测模式Toast提示
        if (AppConfig.debug) {
            // CustomLog.Toast gets act as passed, with no null check here.
            CustomLog.Toast(act, "当前为调测模式，请在正式上线前进行调整~");
        }
        AdjustApi.getInstance().onResume();
        AmazonApi.getInstance().onResume(act);
        AdvertHelper.resume();
        // ScreenRecorder.onActivityResumed pairs with onActivityPaused in onPause.
        ScreenRecorder.onActivityResumed();
    }

    /**
     * 每个Activity的onPause方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onPause(Activity act) {
        // The pausing Activity is still stored as current. It stays current until another hook
        // replaces it, because onStop and onDestroy do not overwrite it.
        currentActivity = act;

        CoreLog.debug("onPause -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        // Mirrors onResume's forwards except AmazonApi, which receives no pause event here.
        AdjustApi.getInstance().onPause();
        AdvertHelper.pause();
        ScreenRecorder.onActivityPaused();
    }

    /**
     * 每个Activity的onSaveInstanceState方法中都应调用该方法。
     *
     * @param act         Activity实例。
     * @param outInstance 跟Activity的onSaveInstanceState方法入参相同。
     */
    @Override
    public void onSaveInstanceState(Activity act, Bundle outInstance) {
        // outInstance is left untouched, so nothing from the SDK is written into the saved state.
        currentActivity = act;

        CoreLog.debug("onSaveInstanceState -> act = " + ((act != null) ? act.getClass().getName() : "null"));

    }

    /**
     * 每个Activity的onStop方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onStop(Activity act) {
        // Unlike most hooks, this one does not store act, so getGameActivity keeps returning the
        // previously tracked Activity. The stop is forwarded to FacebookApi, DialogControl and
        // EventLogger, each receiving the stopping Activity.
        CoreLog.debug("onStop -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        FacebookApi.getInstance().onStop(act);
        DialogControl.getInstance().onStopHide(act);
        EventLogger.onStop(act);
    }

    /**
     * 每个Activity的onDestroy方法中都应调用该方法。
     *
     * @param act Activity实例。
     */
    @Override
    public void onDestroy(Activity act) {
        // Leaves currentActivity unchanged. ScreenRecorder.release and AdvertHelper.destroy are
        // called without reference to act, so the destruction of any Activity that forwards here
        // reaches them. Only AmazonApi and DialogControl receive the Activity itself.
        CoreLog.debug("onDestroy -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        AmazonApi.getInstance().onDestroy(act);
        ScreenRecorder.release();
        AdvertHelper.destroy();
        DialogControl.getInstance().onDestroyDialog(act);
    }

    /**
     * 每个Activity的onWindowFocusChanged方法中都应调用该方法。
     *
     * @param act      Activity实例。
     * @param hasFocus 跟Activity的onWindowFocusChanged方法入参相同。
     */
    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        // Focus changes go to DialogControl together with the Activity, for both gain and loss of
        // focus.
        currentActivity = act;

        CoreLog.debug("onWindowFocusChanged -> act = " + ((act != null) ? act.getClass().getName() : "null") + " hasFocus = " + hasFocus);

        DialogControl.getInstance().onWindowFocusChanged(act, hasFocus);
    }


    /**
     * 每个Activity的onRequestPermissionsResult方法中都应调用该方法。
     *
     * @param act          Activity实例。
     * @param requestCode  跟Activity的onRequestPermissionsResult方法入参相同。
     * @param permissions  跟Activity的onRequestPermissionsResult方法入参相同。
     * @param grantResults 跟Activity的onRequestPermissionsResult方法入参相同。
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is handed to PermissionControl with its request code and arrays
        // unchanged. The login and payment flows in this class issue their requests with
        // REQUEST_CODE_LOGIN and REQUEST_CODE_PAY through the same PermissionControl.
        currentActivity = act;

        CoreLog.debug("onRequestPermissionsResult -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        PermissionControl.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }


    /**
     * 每个Activity的onActivityResult方法中都应调用该方法。
     *
     * @param act          Activity实例。
     * @param requestCode  跟Activity的onActivityResult方法入参相同。
     * @param resultCode   跟Activity的onActivityResult方法入参相同。
     * @param intentResult 跟Activity的onActivityResult方法入参相同。
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intentResult) {
        // Each wrapper receives every activity result, whatever its request code, in the order
        // shown. GoogleApi and TwitterApi are given no Activity. ScreenRecorder is called before
        // the PermissionControl check.
        currentActivity = act;

        CoreLog.debug("onActivityResult -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        FacebookApi.getInstance().onActivityResult(act, requestCode, resultCode, intentResult);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, intentResult);
        OneStoreApi.getInstance().onActivityResult(act, requestCode, resultCode, intentResult);
        TwitterApi.getInstance().onActivityResult(requestCode, resultCode, intentResult);
        ScreenRecorder.onActivityResult(act, requestCode, resultCode, intentResult);
        // PermissionControl sees results only for its app-settings request code; results with any
        // other code never reach it through this method.
        if (requestCode == PermissionControl.REQUEST_CODE_APP_SETTINGS) {
            PermissionControl.onActivityResult(act, requestCode, resultCode, intentResult);
        }
    }

    /**
     * 每个Activity的onCreateOptionsMenu方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param menu 跟Activity的onCreateOptionsMenu方法入参相同。
     * @return 始终为false。
     */
    @Override
    public boolean onCreateOptionsMenu(Activity act, Menu menu) {
        // onCreateOptionsMenu, onOptionsItemSelected, onKeyUp and onTouchEvent only log and return
        // false. They neither track act nor forward anything, and their event arguments are not
        // read.
        CoreLog.debug("onCreateOptionsMenu -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        return false;
    }

    /**
     * 每个Activity的onOptionsItemSelected方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param item 跟Activity的onOptionsItemSelected方法入参相同。
     * @return 始终为false。
     */
    @Override
    public boolean onOptionsItemSelected(Activity act, MenuItem item) {
        CoreLog.debug("onOptionsItemSelected -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        return false;
    }

    /**
     * 每个Activity的onKeyUp方法中都应调用该方法。
     *
     * @param act       Activity实例。
     * @param keyCode   跟Activity的onKeyUp方法入参相同。
     * @param eventArgs 跟Activity的onKeyUp方法入参相同。
     * @return 始终为false。
     */
    @Override
    public boolean onKeyUp(Activity act, int keyCode, KeyEvent eventArgs) {
        CoreLog.debug("onKeyUp -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        return false;
    }

    /**
     * 每个Activity的onTouchEvent方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param ev   跟Activity的onTouchEvent方法入参相同。
     * @return 始终为false。
     */
    @Override
    public boolean onTouchEvent(Activity act, MotionEvent ev) {
        CoreLog.debug("onTouchEvent -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        return false;
    }

    /**
     * 每个Activity的onWindowAttributesChanged方法中都应调用该方法。
     *
     * @param act    Activity实例。
     * @param params 跟Activity的onWindowAttributesChanged方法入参相同。
     */
    @Override
    public void onWindowAttributesChanged(Activity act, WindowManager.LayoutParams params) {
        // Only logs; the layout params are not read and act is not tracked.
        CoreLog.debug("onWindowAttributesChanged -> act = " + ((act != null) ? act.getClass().getName() : "null"));
    }

    /**
     * 每个Activity的onBackPressed方法中都应调用该方法。
     *
     * @param act    Activity实例。
     */
    @Override
    public void onBackPressed(Activity act) {
        // Back presses are tracked and logged, but nothing is forwarded.
        currentActivity = act;

        CoreLog.debug("onBackPressed -> act = " + ((act != null) ? act.getClass().getName() : "null"));
    }

    /**
     * 每个Activity的dispatchTouchEvent方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param ev   跟Activity的dispatchTouchEvent方法入参相同。
     * @return 始终为false。
     */
    @Override
    public boolean dispatchTouchEvent(Activity act, MotionEvent ev) {
        // Only ACTION_DOWN triggers work. Each new touch sequence makes DialogControl hide the
        // system UI again on the touched Activity's window, while move and up events pass through
        // untouched. ev must be non-null, because getAction is read before any check. The result
        // is false in every case.
        currentActivity = act;

        // getAction is compared without masking, so only the first finger's ACTION_DOWN (0)
        // matches. A second finger arrives as ACTION_POINTER_DOWN, with its pointer index in the
        // upper bits, and is ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (act != null) {
                CoreLog.debug("dispatchTouchEvent -> act = " + act.getClass().getName());

                DialogControl.getInstance().hideSystemUi(act.getWindow());
            } else {
                CoreLog.debug("dispatchTouchEvent -> act = Null");
            }
        }
        return false;
    }

    /**
     * 每个Activity的onConfigurationChanged方法中都应调用该方法。
     *
     * @param act  Activity实例。
     * @param newConfig 跟Activity的onConfigurationChanged入参相同。
     */
    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // newConfig.toString() is called in the log line, so newConfig must be non-null. The
        // configuration is otherwise unused.
        currentActivity = act;

        CoreLog.debug("onConfigurationChanged -> act = " + ((act != null) ? act.getClass().getName() : "null") + " newConfig = " + newConfig.toString());
    }

    /**
     * 每个Activity的onNewIntent方法中都应调用该方法。
     *
     * @param act    Activity实例。
     * @param intent 跟Activity的onNewIntent方法入参相同。
     */
    @Override
    public void onNewIntent(Activity act, Intent intent) {
        currentActivity = act;

        CoreLog.debug("onNewIntent -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        // New intents go to DynamicMessagingControl, matching the handleIntent done in onCreate.
        DynamicMessagingControl.onNewIntent(act, intent);
    }

    /**
     * 游戏游客登陆。</p>
     * 应用版本低于强制更新版本时，转入更新流程。
     *
     * @param act  调用该方法的Activity实例。
     * @param cbk  回调函数。
     */
    @Override
    public void appGuestLogin(Activity act, ISDK.Callback<String> cbk) {
        // Guest login without a permission request. The installed versionCode is compared with the
        // force-update threshold. Example: installed 120 against a threshold of 121 launches
        // MainPageLauncher instead of logging in, and cbk is not handed on in that branch;
        // installed 121 or higher calls LoginControl.loginAppGuest. The EventLogger entry is
        // written in both branches.
        currentActivity = act;

        CoreLog.debug("appGuestLogin -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final int versionCode = DeviceUtils.getVersionCode(act);
        final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

        // Equal counts as up to date: versionCode 121 against a threshold of 121 logs in.
        if (versionCode >= forceUpdateVersionCode) {
            LoginControl.loginAppGuest(act, cbk);
        } else {
            MainPageLauncher.launch(act);
        }

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("appGuestLogin", list);
    }

    /**
     * 游戏内弹出用户中心界面。</p>
     *
     * @param act  调用该方法的Activity实例。
     * @param cbk  回调函数。
     */
    @Override
    public void appUserCenterPopUp(Activity act, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("appUserCenterPopUp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Opens the user center with the caller's callback. No permission or version check is made
        // first.
        UserCenter.popUp(act, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("appUserCenterPopUp", list);
    }

    /**
     * 弹出清除游客信息提示框。</p>
     *
     * @param act  调用该方法的Activity实例。
     * @param cbk  回调函数。
     */
    @Override
    public void askClearAppGuestInfoPopUp(Activity act, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("askClearAppGuestInfoPopUp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Delegates the confirmation to GuestInfoCleaner.askClear with cbk. clearAppGuestInfo
        // below clears without asking.
        GuestInfoCleaner.askClear(act, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("askClearAppGuestInfoPopUp", list);
    }

    /**
     * 清除游戏游客信息，移除游客账号缓存信息。
     *
     * @param ctx  调用该方法的Context实例。
     * @return 清除结果。
     */
    @Override
    public boolean clearAppGuestInfo(Context ctx) {
        // Clears without a prompt and without tracking an Activity. The EventLogger entry is
        // written before the clear, so it is recorded whether or not clearing succeeds.
        CoreLog.debug("clearAppGuestInfo");

        List<String> list = new ArrayList<>();
        list.add("ctx:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        EventLogger.log("clearAppGuestInfo", list);

        // Returns GuestInfoCleaner.clear's result as is, called with true as its second argument.
        return GuestInfoCleaner.clear(ctx, true);
    }

    /**
     * 弹出退出游戏对话框。</p>
     *
     * @param act  调用该方法的Activity实例。
     * @param cbk  退出游戏回调函数。
     */
    @Override
    public void exitGameDialogPopUp(Activity act, ISDK.ExitGameCallback cbk) {
        // Tracks and logs, then chains setExitCallback and show on the dialog obtained for act.
        // Logging follows the show call.
        currentActivity = act;

        CoreLog.debug("exitGameDialogPopUp -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        // ExitGameDialog owns the exit flow and the callback.
        ExitGameDialog.getInstance(act).setExitCallback(cbk).show();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("exitGameDialogPopUp", list);
    }

    /**
     * 计费接口（商品类型inapp），先申请支付所需权限，授权后发起支付。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param money     游戏方传入的订单金额。
     * @param moneyType 游戏方传入的订单类型。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param goodsId   游戏方传入的商品ID。
     * @param goodsName 游戏方传入的商品名称。
     * @param goodsDesc 游戏方传入的商品描述。
     * @param productId 商品ID。
     * @param productName 商品名称。
     * @param cpTradeSn 游戏侧订单ID。
     * @param extData   扩展信息。
     * @param cbk       回调函数。
     */
    @Override
    public void payInApp(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // In-app purchase entry point. Every argument is copied into a final local so the
        // anonymous permission callback can capture it. Payment starts only from that callback's
        // onSuccess, after PermissionControl grants BASIC_PERMISSIONS_ALT under REQUEST_CODE_PAY.
        // Cancel and error pass straight to cbk, skipped when cbk is null. No version gate applies
        // here, unlike the login paths.
        currentActivity = act;

        CoreLog.debug("payInApp -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName
                + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId
                + " productName = " + productName + " productType = " + "inapp" + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Anonymous classes capture only final or effectively final locals; these final copies
        // hold the same references as the parameters.
        final Activity activity = act;
        final ISDK.Callback<String> callback = cbk;

        final String sMoney = money;
        final String sMoneyType = moneyType;
        final String sGameName = gameName;
        final String sServerId = serverId;
        final String sServerName = serverName;
        final String sRoleId = roleId;
        final String sRoleName = roleName;
        final String sRoleLevel = roleLevel;

        final String sGoodsId = goodsId;
        final String sGoodsName = goodsName;
        final String sGoodsDesc = goodsDesc;
        final String sProductId = productId;
        final String sProductName = productName;


        final String sCpTradeSn = cpTradeSn;
        final String sExtData = extData;

        // Rationale text is built from the pay action string resource and the same
        // BASIC_PERMISSIONS_ALT list passed to requestPermissions below.
        String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_pay, PermissionControl.BASIC_PERMISSIONS_ALT);
        // Adapter between PermissionControl and the game. Cancel and error reach cbk unchanged,
        // with onError also logging at error level, and only success continues into PaymentFlow.
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                CoreLog.error("Pay Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                // The permission token is ignored. "inapp" is passed as the product type, between
                // productName and cpTradeSn.
                PaymentFlow.startPay(activity, sMoney, sMoneyType, sGameName, sServerId, sServerName, sRoleId, sRoleName, sRoleLevel, sGoodsId, sGoodsName, sGoodsDesc, sProductId, sProductName, "inapp", sCpTradeSn, sExtData, callback);
            }
        };
        //动态申请支付需要的权限
        PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_PAY, PermissionControl.BASIC_PERMISSIONS_ALT, content, false, permissionCbk, true);


        // Written right after the permission request is issued and before the user answers, so it
        // marks the attempt, not a completed payment. extData is logged under the "ext_data" key
        // and productType as "inapp".
        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("money:" + money);
        list.add("moneyType:" + moneyType);
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("goodsId:" + goodsId);
        list.add("goodsName:" + goodsName);
        list.add("goodsDesc:" + goodsDesc);
        list.add("productId:" + productId);
        list.add("productName:" + productName);
        list.add("productType:" + "inapp");
        list.add("cpTradeSn:" + cpTradeSn);
        list.add("ext_data:" + extData);
        list.add("callback:" + ((callback != null) ? "NotNull" : "Null"));
        EventLogger.log("payInApp", list);
    }


    /**
     * 计费接口（商品类型subs），先申请支付所需权限，授权后发起订阅。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param money     游戏方传入的订单金额。
     * @param moneyType 游戏方传入的订单类型。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param goodsId   游戏方传入的商品ID。
     * @param goodsName 游戏方传入的商品名称。
     * @param goodsDesc 游戏方传入的商品描述。
     * @param productId 商品ID。
     * @param productName 商品名称。
     * @param cpTradeSn 游戏侧订单ID。
     * @param extData   扩展信息。
     * @param cbk       回调函数。
     */
    @Override
    public void paySubs(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // Subscription purchase. Identical to payInApp except that "subs" is passed to
        // PaymentFlow.startPay and written to both log outputs.
        currentActivity = act;

        CoreLog.debug("paySubs -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName
                + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId
                + " productName = " + productName + " productType = " + "subs" + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final Activity activity = act;
        final ISDK.Callback<String> callback = cbk;

        final String sMoney = money;
        final String sMoneyType = moneyType;
        final String sGameName = gameName;
        final String sServerId = serverId;
        final String sServerName = serverName;
        final String sRoleId = roleId;
        final String sRoleName = roleName;
        final String sRoleLevel = roleLevel;

        final String sGoodsId = goodsId;
        final String sGoodsName = goodsName;
        final String sGoodsDesc = goodsDesc;
        final String sProductId = productId;
        final String sProductName = productName;


        final String sCpTradeSn = cpTradeSn;
        final String sExtData = extData;
        // Same rationale and permission list as payInApp; subscription and in-app purchases share
        // REQUEST_CODE_PAY.
        String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_pay, PermissionControl.BASIC_PERMISSIONS_ALT);
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                CoreLog.error("Pay Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Same PaymentFlow.startPay call as payInApp, with "subs" as the product type.
                PaymentFlow.startPay(activity, sMoney, sMoneyType, sGameName, sServerId, sServerName, sRoleId, sRoleName, sRoleLevel, sGoodsId, sGoodsName, sGoodsDesc, sProductId, sProductName, "subs", sCpTradeSn, sExtData, callback);
            }
        };
        //动态申请支付需要的权限
        PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_PAY, PermissionControl.BASIC_PERMISSIONS_ALT, content, false, permissionCbk, true);


        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("money:" + money);
        list.add("moneyType:" + moneyType);
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("goodsId:" + goodsId);
        list.add("goodsName:" + goodsName);
        list.add("goodsDesc:" + goodsDesc);
        list.add("productId:" + productId);
        list.add("productName:" + productName);
        list.add("productType:" + "subs");
        list.add("cpTradeSn:" + cpTradeSn);
        list.add("ext_data:" + extData);
        list.add("callback:" + ((callback != null) ? "NotNull" : "Null"));
        EventLogger.log("paySubs", list);
    }

    /**
     * 订阅价格变更接口，先申请支付所需权限，授权后发起支付。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param money     游戏方传入的订单金额。
     * @param moneyType 游戏方传入的订单类型。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param goodsId   游戏方传入的商品ID。
     * @param goodsName 游戏方传入的商品名称。
     * @param goodsDesc 游戏方传入的商品描述。
     * @param productId 商品ID。
     * @param productName 商品名称。
     * @param cpTradeSn 游戏侧订单ID。
     * @param extData   扩展信息。
     * @param cbk       回调函数。
     */
    @Override
    public void paySubsPriceChange(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // Subscription price-change entry point. It uses the same permission request, callback
        // mapping and logging as paySubs; only the success target differs.
        currentActivity = act;

        CoreLog.debug("paySubsPriceChange -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName
                + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId
                + " productName = " + productName + " productType = " + "subs" + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final Activity activity = act;
        final ISDK.Callback<String> callback = cbk;

        final String sMoney = money;
        final String sMoneyType = moneyType;
        final String sGameName = gameName;
        final String sServerId = serverId;
        final String sServerName = serverName;
        final String sRoleId = roleId;
        final String sRoleName = roleName;
        final String sRoleLevel = roleLevel;

        final String sGoodsId = goodsId;
        final String sGoodsName = goodsName;
        final String sGoodsDesc = goodsDesc;
        final String sProductId = productId;
        final String sProductName = productName;


        final String sCpTradeSn = cpTradeSn;
        final String sExtData = extData;

        String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_pay, PermissionControl.BASIC_PERMISSIONS_ALT);
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                CoreLog.error("Pay Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Goes to showSubPriceChangeTips instead of startPay. All other arguments match paySubs.
                PaymentFlow.showSubPriceChangeTips(activity, sMoney, sMoneyType, sGameName, sServerId, sServerName, sRoleId, sRoleName, sRoleLevel, sGoodsId, sGoodsName, sGoodsDesc, sProductId, sProductName, "subs", sCpTradeSn, sExtData, callback);
            }
        };
        //动态申请支付需要的权限
        PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_PAY, PermissionControl.BASIC_PERMISSIONS_ALT, content, false, permissionCbk, true);


        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("money:" + money);
        list.add("moneyType:" + moneyType);
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("goodsId:" + goodsId);
        list.add("goodsName:" + goodsName);
        list.add("goodsDesc:" + goodsDesc);
        list.add("productId:" + productId);
        list.add("productName:" + productName);
        list.add("productType:" + "subs");
        list.add("cpTradeSn:" + cpTradeSn);
        list.add("ext_data:" + extData);
        list.add("callback:" + ((callback != null) ? "NotNull" : "Null"));
        // Logged under its own key, "paySubsPriceChange", even though the product type recorded is
        // "subs" as in paySubs.
        EventLogger.log("paySubsPriceChange", list);
    }

    /**
     * 订阅变更接口，先申请支付所需权限，授权后发起支付。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param money     游戏方传入的订单金额。
     * @param moneyType 游戏方传入的订单类型。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param goodsId   游戏方传入的商品ID。
     * @param goodsName 游戏方传入的商品名称。
     * @param goodsDesc 游戏方传入的商品描述。
     * @param productId 商品ID。
     * @param productName 商品名称。
     * @param currentProductId 当前订阅的商品ID。
     * @param cpTradeSn 游戏侧订单ID。
     * @param extData   扩展信息。
     * @param cbk       回调函数。
     */
    @Override
    public void paySubsChange(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String currentProductId, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // Subscription change. Adds currentProductId, which the success path passes to
        // PaymentFlow.startSubChangeOrder after cpTradeSn and extData. There it sits at the end of
        // the argument list, not after productName where the public signature has it, so keep that
        // ordering in mind when editing either call.
        currentActivity = act;

        CoreLog.debug("paySubsChange -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName
                + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId
                + " productName = " + productName + " productType = " + "subs" + " currentProductId = " + currentProductId + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final Activity activity = act;
        final ISDK.Callback<String> callback = cbk;

        final String sMoney = money;
        final String sMoneyType = moneyType;
        final String sGameName = gameName;
        final String sServerId = serverId;
        final String sServerName = serverName;
        final String sRoleId = roleId;
        final String sRoleName = roleName;
        final String sRoleLevel = roleLevel;

        final String sGoodsId = goodsId;
        final String sGoodsName = goodsName;
        final String sGoodsDesc = goodsDesc;
        final String sProductId = productId;
        final String sProductName = productName;

        // Captured like the other fields so the permission callback can pass it on after the
        // grant.
        final String sCurrentProductId = currentProductId;
        final String sCpTradeSn = cpTradeSn;
        final String sExtData = extData;

        String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_pay, PermissionControl.BASIC_PERMISSIONS_ALT);
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                CoreLog.error("Pay Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Argument order here: productName, "subs", cpTradeSn, extData, currentProductId,
                // callback.
                PaymentFlow.startSubChangeOrder(activity, sMoney, sMoneyType, sGameName, sServerId, sServerName, sRoleId, sRoleName, sRoleLevel, sGoodsId, sGoodsName, sGoodsDesc, sProductId, sProductName, "subs", sCpTradeSn, sExtData, sCurrentProductId, callback);
            }
        };
        //动态申请支付需要的权限
        PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_PAY, PermissionControl.BASIC_PERMISSIONS_ALT, content, false, permissionCbk, true);


        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("money:" + money);
        list.add("moneyType:" + moneyType);
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("goodsId:" + goodsId);
        list.add("goodsName:" + goodsName);
        list.add("goodsDesc:" + goodsDesc);
        list.add("productId:" + productId);
        list.add("productName:" + productName);
        list.add("productType:" + "subs");
        // currentProductId is logged before cpTradeSn, following the public parameter order rather
        // than the startSubChangeOrder order.
        list.add("currentProductId:" + currentProductId);
        list.add("cpTradeSn:" + cpTradeSn);
        list.add("ext_data:" + extData);
        list.add("callback:" + ((callback != null) ? "NotNull" : "Null"));
        EventLogger.log("paySubsChange", list);

    }

    /**
     * 游戏内上报角色登陆信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleEnter(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Role enter report. The debug and EventLogger labels use "reportEnterRole", not the
        // method name. Unlike the other role reports, this one also queries role VIP state and
        // ends with the redeem-promo prompt. ctx is not tracked as an Activity.
        CoreLog.debug("reportEnterRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        // Overwrites the stored game, server and role fields with this call's values before
        // anything is reported. ErrorReporter.report below receives only ctx, the event name and
        // cbk.
        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "enter", cbk);
        // onRoleActive follows the report for enter, create and level-up only; quit calls
        // onRoleQuit instead, and the newbie, daily-task and guild reports call neither.
        ErrorReporter.onRoleActive(ctx);
        // PaymentFlow.queryRoleVip runs with the given context. askRedeemPromo runs at the end with
        // the current game Activity, which may be null.
        PaymentFlow.queryRoleVip(ctx);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportEnterRole", list);

        PaymentFlow.askRedeemPromo(Core.getGameActivity());
    }

    /**
     * 游戏内上报角色创建信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  角色登录游戏名称。
     * @param serverId  角色登录游戏服务器ID。
     * @param serverName 角色登录游戏服务器名称。
     * @param roleId    角色ID。
     * @param roleName  角色名称。
     * @param roleLevel 角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleCreate(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Role creation report. It makes the same RoleTracker update and onRoleActive call as
        // enter, with "create" as the event name and no VIP query or promo prompt. Logged as
        // "reportCreateRole".
        CoreLog.debug("reportCreateRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "create", cbk);
        ErrorReporter.onRoleActive(ctx);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportCreateRole", list);
    }

    /**
     * 游戏内上报角色升级信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleLevelUp(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Level-up report. Same shape as create, with "levelup" as the event name. RoleTracker
        // stores the roleLevel string exactly as passed, without parsing it. Logged as
        // "reportLevelUpRole".
        CoreLog.debug("reportLevelUpRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "levelup", cbk);
        ErrorReporter.onRoleActive(ctx);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportLevelUpRole", list);
    }

    /**
     * 游戏内上报角色退出信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleQuit(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Quit report. RoleTracker is first filled with the quitting role, then the "quit" report
        // is issued, then onRoleQuit runs and the tracker is cleared. After this call RoleTracker
        // holds no role until the next report sets one, which also affects
        // getCurrentRoleVipLevelCompliance.
        CoreLog.debug("reportQuitRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "quit", cbk);
        ErrorReporter.onRoleQuit();
        // Cleared only after the report and onRoleQuit calls have run.
        RoleTracker.getInstance().clear();

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportQuitRole", list);
    }

    /**
     * 游戏内上报完成新手引导信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleCompleteNewbie(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Newbie-completion report. There is no onRoleActive call here; instead AdjustEventHelper
        // records the completion after ErrorReporter.report with "completenewbie".
        CoreLog.debug("reportCompleteNewbieRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "completenewbie", cbk);
        AdjustEventHelper.reportCompleteNewbieTask();

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportCompleteNewbieRole", list);
    }

    /**
     * 游戏内上报完成全部每日任务信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleCompleteAllDailyTask(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Daily-task report. Same shape as the newbie report, with "completealldaily" and
        // AdjustEventHelper.reportCompleteAllDailyTask.
        CoreLog.debug("reportRoleCompleteAllDailyTask -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "completealldaily", cbk);
        AdjustEventHelper.reportCompleteAllDailyTask();

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportRoleCompleteAllDailyTask", list);
    }

    /**
     * 游戏内上报角色加入游戏公会信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  用户角色登录游戏名称。
     * @param serverId  用户角色登录游戏服务器ID。
     * @param serverName 用户角色登录游戏服务器名称。
     * @param roleId    用户角色ID。
     * @param roleName  用户角色名称。
     * @param roleLevel 用户角色等级。
     * @param cbk       回调函数。
     */
    @Override
    public void reportRoleJoinGameGuild(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        // Guild-join report. Same shape as the newbie report, with "joingameguild" and
        // AdjustEventHelper.reportJoinGameGuild.
        CoreLog.debug("reportRoleJoinGameGuild -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);

        RoleTracker.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, roleLevel);

        ErrorReporter.report(ctx, "joingameguild", cbk);
        AdjustEventHelper.reportJoinGameGuild();

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportRoleJoinGameGuild", list);
    }

    /**
     * 游戏内上报选择服务器信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  角色登录游戏名称。
     * @param serverId  角色登录游戏服务器ID。
     * @param serverName 角色登录游戏服务器名称。
     * @param cbk       回调函数。
     */
    @Override
    public void reportServerSelect(Context ctx, String gameName, String serverId, String serverName, ISDK.Callback<String> cbk) {
        // Server selection. RoleTracker is reset before only the game and server fields are
        // stored, so role fields from a previous server do not carry over into this one. Logged as
        // "reportSelectServer".
        CoreLog.debug("reportSelectServer -> " + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName);

        RoleTracker.getInstance().clear();
        RoleTracker.getInstance().setServerInfo(gameName, serverId, serverName);

        ErrorReporter.report(ctx, "select", cbk);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportSelectServer", list);
    }

    /**
     * 游戏内上报开始游戏（进入游戏）信息。</p>
     *
     * @param ctx       调用该方法的Context实例。
     * @param gameName  角色登录游戏名称。
     * @param serverId  角色登录游戏服务器ID。
     * @param serverName 角色登录游戏服务器名称。
     * @param cbk       回调函数。
     */
    @Override
    public void reportServerEnter(Context ctx, String gameName, String serverId, String serverName, ISDK.Callback<String> cbk) {
        // Same RoleTracker reset and server store as reportServerSelect, followed by the
        // ErrorReporter call and a "reportServerEnter" log entry.
        CoreLog.debug("reportServerEnter -> " + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName);

        RoleTracker.getInstance().clear();
        RoleTracker.getInstance().setServerInfo(gameName, serverId, serverName);

        ErrorReporter.report(ctx, "select", cbk);

        List<String> list = new ArrayList<>();
        list.add("ctx:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("gameName:" + gameName);
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("reportServerEnter", list);
    }

    /**
     * 请求动态权限。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @param rCode    请求码。
     * @param perms    请求的权限。
     * @param msg      请求的信息。
     * @param isForced 是否为必要权限。
     * @param cbk      回调函数。
     */
    @Override
    public void requestPermissions(Activity act, int rCode, String[] perms, String msg, boolean isForced, ISDK.Callback<String> cbk) {
        // Generic permission request for the game. The caller's cbk is wrapped so that a null cbk
        // is tolerated, and all three outcomes, including the success token, pass through
        // unchanged. isForced is forwarded as PermissionControl's fifth argument, where the login
        // and payment flows in this class pass false. perms must be non-null, because its length
        // is read in the log line before the request is made.
        currentActivity = act;

        CoreLog.debug("requestPermissions -> act = " + ((act != null) ? act.getClass().getName() : "null") + " requestCode = " + rCode + " permissions.length = " + perms.length + " rationale = " + msg + " isNecessary = " + isForced);

        final ISDK.Callback<String> callback = cbk;
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        };
        // The trailing true matches every other PermissionControl.requestPermissions call in this
        // class.
        PermissionControl.requestPermissions(act, rCode, perms, msg, isForced, permissionCbk, true);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        // Only the count of permissions is logged, not their names; isForced is not logged.
        list.add("permissions.length:" + perms.length);
        list.add("rationale:" + msg);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("requestPermissions", list);
    }

    /**
     * 弹出游戏反馈对话框。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void feedBackDialogPopUp(Activity act) {
        currentActivity = act;
        CoreLog.debug("feedBackDialogPopUp -> act = " + ((act != null) ? act.getClass().getName() : "null"));

        // Shows the PromptDialog for act, configured with the "game_feedback" action. The method
        // takes no callback, so the game receives no result from here.
        PromptDialog.getInstance(act).showAction("game_feedback").show();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("feedBackDialogPopUp", list);
    }

    /**
     * 显示系统分享对话框。</p>
     *
     * @param act   调用该方法的Activity实例。
     * @param url       分享内容的url。
     * @param img       分享内容里的图片文件。
     * @param title     分享内容里的标题。
     * @param desc      分享内容里的描述。
     * @param hashTag   分享内容里的tag。
     * @param extraInfo 分享内容里额外的信息。
     * @param cbk       回调函数。
     */
    @Override
    public void shareLinkDialogPopUp(Activity act, String url, File img, String title, String desc, String hashTag, String extraInfo, ISDK.Callback<String> cbk) {
        currentActivity = act;
        // The image path is logged only when the file exists; a null or missing file is logged as
        // "Null". ShareDialogHelper receives the File unchanged either way.
        CoreLog.debug("shareLinkDialogPopUp -> contentUrl = " + url + " imgFile = " + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null")
                + " title = " + title + " description = " + desc + " hashTag = " + hashTag + " extInfo = " + extraInfo + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        ShareDialogHelper.showLinkShareDialog(act, url, img, title, desc, hashTag, extraInfo, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("contentUrl:" + url);
        list.add("imgFile:" + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null"));
        list.add("title:" + title);
        list.add("description:" + desc);
        list.add("hashTag:" + hashTag);
        list.add("extInfo:" + extraInfo);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("shareLinkDialogPopUp", list);
    }

    /**
     * 显示系统分享对话框。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param img     分享内容里的图片文件。
     * @param text    分享内容里的文本。
     * @param hashTag 分享内容里的tag。
     * @param cbk     回调函数。
     */
    @Override
    public void sharePhotoDialogPopUp(Activity act, File img, String text, String hashTag, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("sharePhotoDialogPopUp -> imgFile = " + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null") + " text = " + text + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Photo share. It follows the same exists-or-"Null" logging rule for the image as
        // shareLinkDialogPopUp.
        ShareDialogHelper.showPhotoShareDialog(act, img, text, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("imgFile:" + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null"));
        list.add("text:" + text);
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("sharePhotoDialogPopUp", list);
    }

    /**
     * 显示系统分享对话框。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param text    分享内容里的文本。
     * @param hashTag 分享内容里的tag。
     * @param cbk     回调函数。
     */
    @Override
    public void shareTextDialogPopUp(Activity act, String text, String hashTag, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("shareTextDialogPopUp -> text = " + text + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Text-only share through ShareDialogHelper.showTextDialog with the caller's callback.
        ShareDialogHelper.showTextDialog(act, text, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("text:" + text);
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("shareTextDialogPopUp", list);
    }

    /**
     * 显示系统分享对话框。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param video   分享内容里的视频文件。
     * @param img     分享内容里的图片文件。
     * @param title   分享内容里的标题。
     * @param desc    分享内容里的描述。
     * @param hashTag 分享内容里的tag。
     * @param cbk     回调函数。
     */
    @Override
    public void shareVedioDialogPopUp(Activity act, File video, File img, String title, String desc, String hashTag, ISDK.Callback<String> cbk) {
        currentActivity = act;

        // The video and the image are both logged by the exists-or-"Null" rule and both forwarded
        // as given.
        CoreLog.debug("shareVedioDialogPopUp -> videoFile = " + ((video != null && video.exists()) ? video.getAbsolutePath() : "Null")
                + " imgFile = " + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null") + " title = " + title + " description = " + desc + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        ShareDialogHelper.showVideoShareDialog(act, video, img, title, desc, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("videoFile:" + ((video != null && video.exists()) ? video.getAbsolutePath() : "Null"));
        list.add("imgFile:" + ((img != null && img.exists()) ? img.getAbsolutePath() : "Null"));
        list.add("title:" + title);
        list.add("description:" + desc);
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("shareVedioDialogPopUp", list);
    }

    /**
     * 根据SDK配置，在游戏加载时显示相应启动画面。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @param duration 启动画面持续时间。
     * @param sl       启动画面消失监听。
     */
    @Override
    public void splashPopUp(Activity act, long duration, ISDK.SplashListener sl) {
        // The three splashPopUp overloads share the EventLogger key "splashPopUp". They differ
        // only in the extra field logged (none, bitmapResName or bitmapResId) and in the
        // SplashScreen overload they call. The listener is forwarded but not logged.
        currentActivity = act;

        CoreLog.debug("splashPopUp -> duration = " + duration + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        SplashScreen.splashPopUp(act, duration, sl);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("duration:" + duration);
        EventLogger.log("splashPopUp", list);
    }

    /**
     * 在游戏加载时通过资源名获取相应的启动画面图像资源并显示。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @param duration 启动画面持续时间。
     * @param resName  启动画面资源名。
     * @param sl       启动画面状态监听器。
     */
    @Override
    public void splashPopUp(Activity act, long duration, String resName, ISDK.SplashListener sl) {
        currentActivity = act;

        CoreLog.debug("splashPopUp -> duration = " + duration + " bitmapResName = " + resName + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Forwards the resource name to SplashScreen, which performs the lookup.
        SplashScreen.splashPopUp(act, duration, resName, sl);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("duration:" + duration);
        list.add("bitmapResName:" + resName);
        EventLogger.log("splashPopUp", list);
    }

    /**
     * 在游戏加载时根据传入的资源ID获取相应的启动画面图像资源并显示。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @param duration 启动画面持续时间。
     * @param resId    启动画面资源ID。
     * @param sl       启动画面状态监听器。
     */
    @Override
    public void splashPopUp(Activity act, long duration, int resId, ISDK.SplashListener sl) {
        currentActivity = act;

        CoreLog.debug("splashPopUp -> duration = " + duration + " bitmapResId = " + resId + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        SplashScreen.splashPopUp(act, duration, resId, sl);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("duration:" + duration);
        list.add("bitmapResId:" + resId);
        EventLogger.log("splashPopUp", list);
    }

    /**
     * 强制隐藏启动画面。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void splashRecoUp(Activity act) {
        // The public name splashRecoUp forwards to SplashScreen.splashRecoup. The debug line uses
        // "splashRecoup" while the EventLogger key is "splashRecoUp".
        currentActivity = act;

        CoreLog.debug("splashRecoup -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        SplashScreen.splashRecoup(act);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("splashRecoUp", list);
    }

    /**
     * 根据游戏提供的商品ID，给出商品信息。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param skuIdList 商品ID列表。
     * @param cbk 回调函数。
     */
    @Override
    public void getProducts(Activity act, ArrayList<String> skuIdList, ISDK.Callback<HashMap<String, String>> cbk) {
        // Product queries neither track the Activity nor write an EventLogger entry. This overload
        // goes to queryInAppProducts; the typed overload below goes to queryProducts with skuType.
        CoreLog.debug("getProducts");
        PaymentFlow.queryInAppProducts(act, skuIdList, cbk);
    }


    /**
     * 根据游戏提供的商品ID及商品类型，给出商品信息。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param skuIdList 商品ID列表。
     * @param skuType 商品类型。
     * @param cbk 回调函数。
     */
    @Override
    public void getProducts(Activity act, ArrayList<String> skuIdList, String skuType, ISDK.Callback<HashMap<String, String>> cbk) {
        CoreLog.debug("getProducts");
        PaymentFlow.queryProducts(act, skuIdList, skuType, cbk);
    }

    /**
     * 初始化翻译功能。</p>
     *
     * @param ctx 调用该方法的Context实例。
     * @param cbk 回调函数。
     */
    @Override
    public void translateInit(Context ctx, ISDK.InitListener cbk) {
        // Initializes translation with the caller's listener. ctx is only described in the log and
        // is not tracked.
        CoreLog.debug("translateInit");

        TranslateControl.init(ctx, cbk);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("listener:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("translateInit", list);
    }

    /**
     * 执行文本翻译。</p>
     *
     * @param ctx                  调用该方法的Context实例。
     * @param textArray            需要翻译的文本的字符串数组。
     * @param targetLanguageCode   翻译目标语言代码。
     * @param cbk                  回调函数。
     */
    @Override
    public void translateText(Context ctx, String[] textArray, String targetLanguageCode, ISDK.Callback<String[]> cbk) {
        CoreLog.debug("translateText");

        // Translation is started first and logged afterwards; the text array is forwarded
        // untouched.
        TranslateControl.translateText(ctx, textArray, targetLanguageCode, cbk);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));

        // Joins the texts with a comma before every element, so {"a","b"} gives ",a,b".
        StringBuilder sb = new StringBuilder();
        // A null array yields an empty string here instead of an exception.
        if (textArray != null) {
            for (String s : textArray) {
                sb.append(",");
                sb.append(s);
            }
        }

        String textEntry = sb.toString();
        list.add("textEntry:" + ((textEntry.length() > 1) ? textEntry.substring(0, 1) : textEntry));
        list.add("targetLanguageCode:" + targetLanguageCode);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("translateText", list);
    }

    /**
     * Facebook分享，为分享链接接口。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param scnType   分享场景类型。
     * @param url       分享内容的链接。
     * @param hashTag   分享内容中的Tag字段。
     * @param cbk       回调函数。
     */
    @Override
    public void fbShareLink(Activity act, int scnType, String url, String hashTag, ISDK.Callback<String> cbk) {
        // The FacebookApi share wrappers pass the scene type and content straight to FacebookApi.
        // Their logging records only list sizes, presence flags and, for files, paths that exist.
        currentActivity = act;

        CoreLog.debug("fbShareLink -> fBShareSceneType = " + scnType + " contentUrl = " + url + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        FacebookApi.getInstance().shareLink(act, scnType, url, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("fBShareSceneType:" + scnType);
        list.add("contentUrl:" + url);
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("fbShareLink", list);
    }

    /**
     * Facebook分享，为分享图像及视频接口。</p>
     *
     * @param act           调用该方法的Activity实例。
     * @param scnType       分享场景类型。
     * @param imgList       分享内容中的图片列表。
     * @param videoFileList 分享内容中的视频文件列表。
     * @param hashTag       分享内容中的Tag字段。
     * @param cbk           回调函数。
     */
    @Override
    public void fbShareMedia(Activity act, int scnType, List<Bitmap> imgList, List<File> videoFileList, String hashTag, ISDK.Callback<String> cbk) {
        currentActivity = act;

        // List sizes are logged rather than contents; a null list is logged as "Null".
        CoreLog.debug("fbShareMedia -> fBShareSceneType = " + scnType + " imageList = " + ((imgList != null) ? imgList.size() : "Null") + " videoFileList = " + ((videoFileList != null) ? videoFileList.size() : "Null") + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        FacebookApi.getInstance().shareMedia(act, scnType, imgList, videoFileList, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("fBShareSceneType:" + scnType);
        list.add("imageList:" + ((imgList != null) ? imgList.size() : "Null"));
        list.add("videoFileList:" + ((videoFileList != null) ? videoFileList.size() : "Null"));
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("fbShareMedia", list);
    }

    /**
     * Facebook分享，为分享图像接口。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @param scnType   分享场景类型。
     * @param hashTag   分享内容中的Tag字段。
     * @param imgList   分享内容中的图片列表。
     * @param cbk       回调函数。
     */
    @Override
    public void fbSharePhoto(Activity act, int scnType, String hashTag, List<Bitmap> imgList, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("fbSharePhoto -> fBShareSceneType = " + scnType + " hashTag = " + hashTag + " imageList = " + ((imgList != null) ? imgList.size() : "null") + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        FacebookApi.getInstance().sharePhoto(act, scnType, hashTag, imgList, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("fBShareSceneType:" + scnType);
        list.add("hashTag:" + hashTag);
        list.add("imageList:" + ((imgList != null) ? imgList.size() : "null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("fbSharePhoto", list);
    }

    /**
     * Facebook分享，为分享图像文件接口。</p>
     *
     * @param act            调用该方法的Activity实例。
     * @param scnType        分享场景类型。
     * @param imgFileList    分享内容中的图片文件列表。
     * @param hashTag        分享内容中的Tag字段。
     * @param cbk            回调函数。
     */
    @Override
    public void fbSharePhoto(Activity act, int scnType, List<File> imgFileList, String hashTag, ISDK.Callback<String> cbk) {
        // Overload taking image Files. Its parameter order differs from the Bitmap version, with
        // hashTag last here, and FacebookApi.sharePhoto is called with the matching order.
        currentActivity = act;

        CoreLog.debug("fbSharePhoto -> fBShareSceneType = " + scnType + " imageList = " + ((imgFileList != null) ? imgFileList.size() : "null") + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        FacebookApi.getInstance().sharePhoto(act, scnType, imgFileList, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("fBShareSceneType:" + scnType);
        list.add("imageList:" + ((imgFileList != null) ? imgFileList.size() : "null"));
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("fbSharePhoto", list);
    }

    /**
     * Facebook分享，为分享视频接口。</p>
     *
     * @param act                调用该方法的Activity实例。
     * @param scnType            分享场景类型。
     * @param videoTitle         分享内容中的视频标题。
     * @param videoDescription   分享内容中的视频描述。
     * @param previewPhoto       分享内容中的预览图像。
     * @param videoFile          分享内容中的视频文件。
     * @param hashTag            分享内容中的Tag字段。
     * @param cbk                回调函数。
     */
    @Override
    public void fbShareVideo(Activity act, int scnType, String videoTitle, String videoDescription, Bitmap previewPhoto, File videoFile, String hashTag, ISDK.Callback<String> cbk) {
        // previewPhoto is logged only as present or absent, and the video path only when the file
        // exists.
        currentActivity = act;

        CoreLog.debug("fbShareVideo -> fBShareSceneType = " + scnType + " contentTitle = " + videoTitle + " contentDescription = " + videoDescription
                + " previewPhoto = " + ((previewPhoto != null) ? "NotNull" : "Null") + " videoFile = " + ((videoFile != null && videoFile.exists()) ? videoFile.getAbsolutePath() : "Null")
                + " hashTag = " + hashTag + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        FacebookApi.getInstance().shareVideo(act, scnType, videoTitle, videoDescription, previewPhoto, videoFile, hashTag, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("fBShareSceneType:" + scnType);
        list.add("contentTitle:" + videoTitle);
        list.add("contentDescription:" + videoDescription);
        list.add("previewPhoto:" + ((previewPhoto != null) ? "NotNull" : "Null"));
        list.add("videoFile:" + ((videoFile != null && videoFile.exists()) ? videoFile.getAbsolutePath() : "Null"));
        list.add("hashTag:" + hashTag);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("fbShareVideo", list);
    }

    /**
     * 打开游戏配置中的Facebook主页。</p>
     *
     * @param act       调用该方法的Activity实例。
     * @return 打开结果。
     */
    @Override
    public boolean fbLikeFanPage(Activity act) {
        // Opens the page URL taken from GameConfig.getFacebookPageUrl through FeedbackOpener. The
        // event is logged before the open call, so it is recorded whatever the boolean result.
        currentActivity = act;
        CoreLog.debug("fbLikeFanPage -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("fbLikeFanPage", list);

        return FeedbackOpener.openFacebookPage(act, GameConfig.getFacebookPageUrl());
    }


    /**
     * 将文本分享到微信。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param wxShareSceneType 微信分享场景类型。
     * @param textContent      分享文本内容。
     * @param cbk              回调函数。
     */
    @Override
    public void wxShareText(Activity act, int wxShareSceneType, String textContent, ISDK.Callback<String> cbk) {
        // The wx share methods track act, log and forward to WechatApi. None of them writes an
        // EventLogger entry, and their debug labels use names such as "shareText()" rather than
        // the public method name.
        currentActivity = act;
        CoreLog.debug("shareText() -> wxShareSceneType = " + wxShareSceneType + " textContent = " + textContent + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareText(act, wxShareSceneType, textContent, cbk);
    }
    
    /**
     * 将图片分享到微信。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param wxShareSceneType 微信分享场景类型。
     * @param imageBitmap      分享图片。
     * @param cbk              回调函数。
     */
    @Override
    public void wxShareImage(Activity act, int wxShareSceneType, Bitmap imageBitmap, ISDK.Callback<String> cbk) {
        currentActivity = act;
        // Only the scene type and Activity are logged; the bitmap is not described.
        CoreLog.debug("shareImage() -> wxShareSceneType = " + wxShareSceneType + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareImage(act, wxShareSceneType, imageBitmap, cbk);
    }

    /**
     * 将音乐分享到微信。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param wxShareSceneType 微信分享场景类型。
     * @param musicUrl         音乐链接。
     * @param musicDataUrl     音乐数据链接。
     * @param musicTitle       音乐标题。
     * @param musicDescription 音乐描述。
     * @param imageBitmap      分享图片。
     * @param cbk              回调函数。
     */
    @Override
    public void wxShareMusic(Activity act, int wxShareSceneType, String musicUrl, String musicDataUrl, String musicTitle, String musicDescription, Bitmap imageBitmap, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("shareMusic() -> wxShareSceneType = " + wxShareSceneType + " musicUrl = " + musicUrl + " musicDataUrl = " + musicDataUrl + " musicTitle = " + musicTitle + " musicDescription = " + musicDescription + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareMusic(act, wxShareSceneType, musicUrl, musicDataUrl, musicTitle, musicDescription, imageBitmap, cbk);
    }

    /**
     * 将视频分享到微信。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param wxShareSceneType 微信分享场景类型。
     * @param videoUrl         视频链接。
     * @param videoTitle       视频标题名称。
     * @param videoDescription 视频描述。
     * @param imageBitmap      分享图片。
     * @param cbk              回调函数。
     */
    @Override
    public void wxShareVideo(Activity act, int wxShareSceneType, String videoUrl, String videoTitle, String videoDescription, Bitmap imageBitmap, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("shareVideo() -> wxShareSceneType = " + wxShareSceneType + " videoUrl = " + videoUrl + " videoTitle = " + videoTitle + " videoDescription = " + videoDescription + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareVideo(act, wxShareSceneType, videoUrl, videoTitle, videoDescription, imageBitmap, cbk);
    }

    /**
     * 将网页分享到微信。</p>
     *
     * @param act                调用该方法的Activity实例。
     * @param wxShareSceneType   微信分享场景类型。
     * @param webpageUrl         网页URL地址。
     * @param webpageExtInfo     额外附带信息。
     * @param webpageTitle       分享对应的标题。
     * @param webpageDescription 分享对应的描述。
     * @param imageBitmap        此分享对应的图片。
     * @param cbk                回调函数。
     */
    @Override
    public void wxShareWebpage(Activity act, int wxShareSceneType, String webpageUrl, String webpageExtInfo, String webpageTitle, String webpageDescription, Bitmap imageBitmap, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("wxShareWebpage -> wxShareSceneType = " + wxShareSceneType + " webpageUrl = " + webpageUrl + " webpageExtInfo = " + webpageExtInfo + " webpageTitle = " + webpageTitle + " webpageDescription = " + webpageDescription + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareWebpage(act, wxShareSceneType, webpageUrl, webpageExtInfo, webpageTitle, webpageDescription, imageBitmap, cbk);
    }

    /**
     * 将微信小程序分享到微信。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param wxShareSceneType 微信分享场景类型。
     * @param miniWebpageUrl   小程序的降级网页URL。
     * @param miniUserNameRaw  小程序原始id。
     * @param miniPathRaw      小程序内部的页面路径。
     * @param miniTitleRaw     小程序分享标题。
     * @param miniDescRaw      小程序分享描述。
     * @param imageBitmap      分享图片。
     * @param cbk              回调函数。
     */
     @Override
    public void wxShareMiniProgram(Activity act, int wxShareSceneType, String miniWebpageUrl, String miniUserNameRaw, String miniPathRaw, String miniTitleRaw, String miniDescRaw, Bitmap imageBitmap, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("wxShareMiniProgram -> wxShareSceneType = " + wxShareSceneType + " miniWebpageUrl = " + miniWebpageUrl + " miniUserName = " + miniUserNameRaw + " miniPath = " + miniPathRaw + " miniTitle = " + miniTitleRaw + " miniDescription = " + miniDescRaw + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().shareMiniProgram(act, wxShareSceneType, miniWebpageUrl, miniUserNameRaw, miniPathRaw, miniTitleRaw, miniDescRaw, imageBitmap, cbk);
    }

    /**
     * 微信回调Activity收到请求时调用。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param req              传递的请求。
     */
    @Override
    public void WXAPIEventOnReq(Activity act, BaseReq req) {
        // Requests and responses from the wx callback Activity are forwarded to WechatApi with
        // that Activity, which also becomes the tracked current Activity.
        currentActivity = act;
        CoreLog.debug("WXAPIEventOnReq -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().onReq(act, req);
    }

    /**
     * 微信回调Activity收到响应时调用。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param resp             传递的响应。
     */
    @Override
    public void WXAPIEventOnResp(Activity act, BaseResp resp) {
        currentActivity = act;
        CoreLog.debug("WXAPIEventOnResp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        WechatApi.getInstance().onResp(act, resp);
    }

    /**
     * 微信回调Activity的onNewIntent方法中调用。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param intent           微信传递的intent。
     * @param eventHandler     微信事件回调。
     */
    @Override
    public void WXAPIEventOnNewIntent(Activity act, Intent intent, IWXAPIEventHandler eventHandler) {
        currentActivity = act;
        CoreLog.debug("WXAPIEventOnNewIntent -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Hands both the new intent and the caller's event handler to WechatApi.onNewIntent.
        WechatApi.getInstance().onNewIntent(act, intent, eventHandler);
    }

    /**
     * 微信回调Activity的onCreate方法中调用。</p>
     *
     * @param act              调用该方法的Activity实例。
     * @param savedInstance    跟Activity的onCreate方法入参相同。
     * @param eventHandler     微信事件回调。
     */
    @Override
    public void WXAPIEventOnCreate(Activity act, Bundle savedInstance, IWXAPIEventHandler eventHandler) {
        currentActivity = act;
        CoreLog.debug("WXAPIEventOnCreate -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // savedInstance is not forwarded; WechatApi.onCreate receives only the Activity and the
        // event handler.
        WechatApi.getInstance().onCreate(act, eventHandler);
    }

    /**
     * 生成启动画面图像。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @return 启动画面图像。
     */
    @Override
    public Bitmap makeSplashBitmap(Activity act) {
        // Does not track act. It logs first, then returns whatever SplashScreen.getSplashBitmap
        // produces for act.
        CoreLog.debug("makeSplashBitmap ");

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act == null) ? "Null" : act.getClass().getSimpleName()));
        EventLogger.log("makeSplashBitmap", list);

        return SplashScreen.getSplashBitmap(act);
    }

    /**
     * 为初始化广告，调用SDK提供的接口。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @param listener 广告侦听。
     * @return 初始化结果。
     */
    @Override
    public boolean advertReady(Activity act, ISDK.AdsListener listener) {
        // Logs before calling AdvertHelper.ready, so the entry is written even when ready returns
        // false. The boolean is returned unchanged.
        currentActivity = act;
        CoreLog.debug("AdvertReady -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((listener != null) ? "NotNull" : "Null"));
        EventLogger.log("advertReady", list);

        return AdvertHelper.ready(act, listener);
    }


    /**
     * 为显示广告，调用SDK提供的接口。</p>
     *
     * @param act      调用该方法的Activity实例。
     * @return 显示结果。
     */
    @Override
    public boolean advertShow(Activity act) {
        // Same log-then-delegate pattern for showing, returning AdvertHelper.show's result.
        currentActivity = act;
        CoreLog.debug("AdvertShow -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("advertShow", list);

        return AdvertHelper.show(act);
    }

    /**
     * 打开谷歌应用商城。
     *
     * @param act         调用该方法的Activity实例。
     * @return 打开结果。
     */
    @Override
    public boolean openGooglePlayStore(Activity act) {
        // Logs, then returns FeedbackOpener's result for opening the store.
        currentActivity = act;
        CoreLog.debug("openGooglePlayStore -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("openGooglePlayStore", list);

        return FeedbackOpener.openGooglePlayStore(act);
    }

    /**
     * 为打开其它游戏，调用SDK提供的接口。</p>
     *
     * @param act  调用该方法的Activity实例。
     * @return 打开结果。
     */
    @Override
    public boolean openMoreGame(Activity act) {
        // Same log-then-delegate pattern through FeedbackOpener.openMoreGame.
        currentActivity = act;
        CoreLog.debug("openMoreGame -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("openMoreGame", list);

        return FeedbackOpener.openMoreGame(act);
    }

    /**
     * 打开传入的Facebook链接。</p>
     *
     * @param act        调用该方法的Activity实例。
     * @param facebookUrl 打开的Facebook链接。
     * @return 打开结果。
     */
    @Override
    public boolean openFacebookPage(Activity act, String facebookUrl) {
        // Unlike fbLikeFanPage, the URL comes from the caller and is passed to
        // FeedbackOpener.openFacebookPage as given.
        currentActivity = act;
        CoreLog.debug("openFacebookPage -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null") + " facebookUrl = " + facebookUrl);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("facebookUrl:" + facebookUrl);
        EventLogger.log("openLinks", list);

        return FeedbackOpener.openFacebookPage(act, facebookUrl);
    }

    /**
     * 五星好评的入口。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void fiveStarPraiseDialogPopUp(Activity act) {
        // Returns nothing. The rating flow runs inside FeedbackOpener.fiveStarPraise after the log
        // entry is written.
        currentActivity = act;
        CoreLog.debug("fiveStarPraiseDialogPopUp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("fiveStarPraiseDialogPopUp", list);

        FeedbackOpener.fiveStarPraise(act);
    }

    /**
     * 通过传入的链接打开页面。</p>
     *
     * @param act  调用该方法的Activity实例。
     * @param url  需要打开的url地址。
     */
    @Override
    public void openLinks(Activity act, String url) {
        currentActivity = act;
        CoreLog.debug("openLinks -> pageUrl = " + url + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Here the open happens before logging, the reverse order of openFacebookPage.
        FeedbackOpener.openLinks(act, url);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("pageUrl:" + url);
        EventLogger.log("openLinks", list);
    }

    /**
     * 弹出用户服务条款。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param cbk 回调函数。
     */
    @Override
    public void userServiceTermPopUp(Activity act, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("userServiceTermPopUp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // Delegates to FeedbackOpener.open with the caller's callback after tracking and logging.
        FeedbackOpener.open(act, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("userServiceTermPopUp", list);
    }

    /**
     * 为调用Twitter发推接口，调用SDK提供的接口。</p>
     *
     * @param act        调用该方法的Activity实例。
     * @param text       需要分享的文本。
     * @param bitmap     需要分享的图片。
     * @param hashTags   文本内容中包含的tag。
     * @param isDarkTheme 是否为深色主题。
     * @param cbk        回调函数。
     */
    @Override
    public void twComposeTweets(Activity act, String text, Bitmap bitmap, String[] hashTags, boolean isDarkTheme, ISDK.Callback<String> cbk) {
        // The tweet is forwarded before logging. The bitmap is logged through its toString, and
        // the tags through a joined string built below.
        currentActivity = act;
        CoreLog.debug("twComposeTweets -> text = " + text + " image = " + ((bitmap != null) ? bitmap.toString() : "null") + " act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        TwitterApi.getInstance().composeTweets(act, text, bitmap, hashTags, isDarkTheme, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("text:" + text);
        list.add("image:" + ((bitmap != null) ? bitmap.toString() : "null"));

        // Each tag is followed by ", ", so {"a","b"} gives "a, b, ". A null or empty array gives
        // an empty string.
        StringBuilder hashTagStrBuilder = new StringBuilder();
        if (hashTags != null && hashTags.length > 0) {
            for (String ht : hashTags) {
                hashTagStrBuilder.append(ht);
                hashTagStrBuilder.append(", ");
            }
        }

        String hashTagStr = hashTagStrBuilder.toString();
        list.add("hashTags:" + ((hashTagStr.length() > 2) ? hashTagStr.substring(0, 2) : hashTagStr));
        list.add("isDarkTheme:" + isDarkTheme);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("twComposeTweets", list);
    }

    /**
     * 初始化录屏功能。
     *
     * @param act 调用该方法的Activity实例。
     * @param listener 录屏监听。
     * @return 初始化结果。
     */
    @Override
    public boolean recordScreenInit(Activity act, ISDK.RecordListener listener) {
        // ScreenRecorder.init runs first and its result is kept, so the log entry can be written
        // before that result is returned.
        currentActivity = act;
        CoreLog.debug("recordscreenInit -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        boolean result = ScreenRecorder.init(act, listener);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("listener:" + ((listener != null) ? "NotNull" : "Null"));
        EventLogger.log("recordScreenInit", list);

        return result;
    }

    /**
     * 开始录制视频的方法。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void recordScreenStart(Activity act) {
        currentActivity = act;

        CoreLog.debug("recordScreenStart -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));
        // start needs the Activity. stop, pause and resume below call ScreenRecorder without it
        // and use act only for tracking and logging.
        ScreenRecorder.start(act);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("recordScreenStart", list);
    }

    /**
     * 停止录制视频的方法。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void recordScreenStop(Activity act) {
        currentActivity = act;

        CoreLog.debug("recordScreenStop -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));
        ScreenRecorder.stop();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("recordScreenStop", list);
    }

    /**
     * 暂停录制视频的方法。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void recordScreenPause(Activity act) {
        currentActivity = act;

        CoreLog.debug("recordScreenPause -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));
        ScreenRecorder.pause();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("recordScreenPause", list);
    }

    /**
     * 恢复录制视频的方法。</p>
     *
     * @param act 调用该方法的Activity实例。
     */
    @Override
    public void recordScreenResume(Activity act) {
        currentActivity = act;

        CoreLog.debug("recordScreenResume -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));
        ScreenRecorder.resume();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("recordScreenResume", list);
    }

    /**
     * 获取渠道启动参数。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @return 启动参数实例。
     */
    @Override
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity act) {
        // Returns SdkConfig's launch data unchanged, which may be null. The log records its
        // toString or "Null". act is only logged.
        CoreLog.debug("getAppLaunchDataInfo -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        AppLaunchDataInfo launchDataInfo = SdkConfig.getAppLaunchDataInfo();

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("appLaunchDataInfo:" + ((launchDataInfo != null) ? launchDataInfo.toString() : "Null"));
        EventLogger.log("getAppLaunchDataInfo", list);

        return launchDataInfo;
    }

    /**
     * 获取当前角色VIP等级合规信息。</p>
     *
     * @return VIP等级合规信息。
     */
    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        // Reads the VIP flag from RoleTracker, which the role reports fill and reportRoleQuit and
        // the server reports clear. It is logged with an empty field list.
        CoreLog.debug("getCurrentRoleVipLevelCompliance");

        List<String> list = new ArrayList<>();
        EventLogger.log("getCurrentRoleVipLevelCompliance", list);

        return RoleTracker.getInstance().isRoleVip();
    }

    /**
     * 设置提交游戏侧交易单号的监听。</p>
     *
     * @param listener 提交交易单号的监听。
     */
    @Override
    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener) {
        CoreLog.debug("setSubmitCpTradeSnFlow");

        // Stores the listener in PaymentFlow for later payment flows; a null listener is passed
        // through as is.
        PaymentFlow.setSubmitCpTradeSnListener(listener);

        List<String> list = new ArrayList<>();
        list.add("listener:" + ((listener != null) ? "NotNull" : "Null"));
        EventLogger.log("setSubmitCpTradeSnFlow", list);
    }

    // Builds an invitation link from the base URL in ApiConfig plus seven query fields. gameId
    // comes from GameConfig and userId from UserSession, so the result is empty whenever
    // UserSession has no user id. serverName is neither checked nor part of the URL; it is only
    // logged.
    @Override
    public String getGameInviteShareLink(Context ctx, String serverId, String serverName, String roleId, String roleName, String roleLevel, String inviteCodeFromMC) {
        String gameId = GameConfig.getGameId();
        String userId = UserSession.getInstance().getUserId();
        // TextUtils.isEmpty treats null and "" alike, so any missing value among the seven makes
        // the method return "" before anything is logged.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverId)
                || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel)
                || TextUtils.isEmpty(inviteCodeFromMC)) {
            return "";
        }

        // Values are URL-encoded, so names containing '&' or spaces stay one value. The base URL
        // is expected to already contain a '?' because each field begins with '&'.
        String shareUrl = ApiConfig.getInviteShareUrl()
                + "&game_id=" + Uri.encode(gameId)
                + "&user_id=" + Uri.encode(userId)
                + "&server_id=" + Uri.encode(serverId)
                + "&role_id=" + Uri.encode(roleId)
                + "&role_name=" + Uri.encode(roleName)
                + "&role_level=" + Uri.encode(roleLevel)
                + "&invite_code=" + Uri.encode(inviteCodeFromMC);


        // Example: with roleName "A B" and inviteCode "X1", the logged URL contains
        // "&role_name=A%20B" and "&invite_code=X1".
        CoreLog.debug("getGameInviteShareLink -> " + "GameInviteShareLink = " + shareUrl);

        List<String> list = new ArrayList<>();
        list.add("context:" + ((ctx != null) ? ctx.getClass().getSimpleName() : "Null"));
        list.add("serverId:" + serverId);
        list.add("serverName:" + serverName);
        list.add("roleId:" + roleId);
        list.add("roleName:" + roleName);
        list.add("roleLevel:" + roleLevel);
        list.add("inviteCode:" + inviteCodeFromMC);
        EventLogger.log("getGameInviteShareLink", list);

        return shareUrl;
    }

    /**
     * 登陆。先申请登陆所需权限，授权后进入登陆流程。</p>
     *
     * @param act  当前的Activity对象
     * @param cbk  回调函数。
     */
    @Override
    public void login(Activity act, ISDK.Callback<String> cbk) {
        // Account login with a permission step, using BASIC_PERMISSIONS (not the _ALT list used by
        // payment) under REQUEST_CODE_LOGIN. The version gate runs inside the grant callback, so
        // the versionCode is read at grant time. Passing the gate shows the account login dialog;
        // failing it launches MainPageLauncher without notifying cbk.
        currentActivity = act;
        CoreLog.debug("login -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final Activity activity = act;
        final ISDK.Callback<String> callback = cbk;

        String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_login, PermissionControl.BASIC_PERMISSIONS);
        ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                CoreLog.error("Login Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Version gate: an installed version below the force-update value, for example 120
                // against 121, opens MainPageLauncher, while an equal or higher version continues
                // to the dialog.
                final int versionCode = DeviceUtils.getVersionCode(activity);
                final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                if (versionCode >= forceUpdateVersionCode) {
                    LoginControl.showAccountLoginDialog(activity, callback);
                } else {
                    MainPageLauncher.launch(activity);
                }
            }
        };
        //动态申请登陆需要的权限
        PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_LOGIN, PermissionControl.BASIC_PERMISSIONS, content, false, permissionCbk, true);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("login", list);
    }

    /**
     * 按指定方式登陆。</p>
     *
     * @param act  当前的Activity对象
     * @param type 登陆方式（account、guest、facebook、google、twitter、naver、amazon、wechat），其它值按游客处理。
     * @param cbk  回调函数。
     */
    @Override
    public void login(Activity act, String type, ISDK.Callback<String> cbk) {
        // Typed login. type must be non-null, because the string switch dereferences it. The seven
        // named types go straight to the version gate and LoginControl.loginWithType. "guest" and
        // any other value first request BASIC_PERMISSIONS, then run the same gate and
        // loginWithType with the original string.
        currentActivity = act;
        CoreLog.debug("login -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null") + " loginType = " + type);

        switch (type) {
            case "account":
            case "facebook":
            case "google":
            case "twitter":
            case "naver":
            case "amazon":
            // The braces give each case block its own scope, so both blocks can declare finals
            // with the same names.
            case "wechat": {
                final int versionCode = DeviceUtils.getVersionCode(act);
                final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                if (versionCode >= forceUpdateVersionCode) {
                    LoginControl.loginWithType(act, type, cbk);
                } else {
                    MainPageLauncher.launch(act);
                }
            }
            break;
            case "guest":
            // An unknown value such as "line" ends up here and, after the permission grant,
            // reaches loginWithType unchanged.
            default: {
                final Activity activity = act;
                final String loginType = type;
                final ISDK.Callback<String> callback = cbk;

                String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_login, PermissionControl.BASIC_PERMISSIONS);
                ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        CoreLog.error("Login Permission Un Authorized ");
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        final int versionCode = DeviceUtils.getVersionCode(activity);
                        final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                        if (versionCode >= forceUpdateVersionCode) {
                            LoginControl.loginWithType(activity, loginType, callback);
                        } else {
                            MainPageLauncher.launch(activity);
                        }
                    }
                };
                //动态申请登陆需要的权限
                PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_LOGIN, PermissionControl.BASIC_PERMISSIONS, content, false, permissionCbk, true);
            }
            break;

        }

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("loginType:" + type);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("login", list);
    }

    /**
     * 使用最近一次的登陆方式登陆。
     *
     * @param act  当前的Activity对象
     * @param cbk  回调函数。
     */
    @Override
    public void getLatestLoginToken(final Activity act, ISDK.Callback<String> cbk) {
        // Re-login with the last used method. AccountUtils supplies the stored numeric user type,
        // and LoginControl.getLoginTypeName turns it into a type name. Dispatch then mirrors
        // login(act, type), except that LoginControl.quickLoginWithType is called with false as
        // its last argument.
        currentActivity = act;
        CoreLog.debug("getLatestLoginToken -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        final ISDK.Callback<String> callback = cbk;
        int type = AccountUtils.getUserType(act);
        final String loginType = LoginControl.getLoginTypeName(type);

        // getLoginTypeName returns a non-null string, because a string switch throws
        // NullPointerException on null. The seven named types skip the permission request. "guest"
        // and anything else go through it first.
        switch (loginType) {
            case "account":
            case "facebook":
            case "google":
            case "twitter":
            case "naver":
            case "amazon":
            case "wechat": {
                final int versionCode = DeviceUtils.getVersionCode(act);
                final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                if (versionCode >= forceUpdateVersionCode) {
                    LoginControl.quickLoginWithType(act, loginType, cbk, false);
                } else {
                    MainPageLauncher.launch(act);
                }
            }
            break;
            case "guest":
            default: {
                final Activity activity = act;

                // The guest and default branch builds its rationale from the same login string
                // resource and BASIC_PERMISSIONS as login.
                String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_login, PermissionControl.BASIC_PERMISSIONS);
                ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        CoreLog.error("Login Permission Un Authorized ");
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        final int versionCode = DeviceUtils.getVersionCode(activity);
                        final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                        if (versionCode >= forceUpdateVersionCode) {
                            // loginType here is the name derived from the stored user type,
                            // captured as a final local for the callback.
                            LoginControl.quickLoginWithType(activity, loginType, callback, false);
                        } else {
                            MainPageLauncher.launch(activity);
                        }
                    }
                };
                //动态申请登陆需要的权限
                PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_LOGIN, PermissionControl.BASIC_PERMISSIONS, content, false, permissionCbk, true);
            }
            break;

        }

        // The log tests the captured callback, which is the same reference as cbk.
        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((callback != null) ? "NotNull" : "Null"));
        EventLogger.log("getLatestLoginToken", list);
    }

    /**
     * 游客账号绑定页面。</p>
     *
     * @param act 调用该方法的Activity实例。
     * @param cbk 回调函数。
     */
    @Override
    public void guestBindingPopUp(Activity act, ISDK.Callback<String> cbk) {
        currentActivity = act;

        CoreLog.debug("guestBindingPopUp -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // The binding popup is delegated to LoginControl.showLoginPrompt with no permission or
        // version check.
        LoginControl.showLoginPrompt(act, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("guestBindingPopUp", list);
    }

    //获取账号继承使用的TakeOverClient
    @Override
    public TakeOverClient getTakeOverClient(Activity act) {
        // Returns UserCenter's client for act after logging; nothing is cached in this class.
        currentActivity = act;
        CoreLog.debug("getTakeOverClient -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        EventLogger.log("getTakeOverClient", list);

        return UserCenter.getTakeOverClient(act);
    }

    //账号继承导入
    @Override
    public void importTakeOver(Activity act, String action, ISDK.Callback<String> cbk) {
        currentActivity = act;
        CoreLog.debug("importTakeOver -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null"));

        // action is forwarded unchecked to UserCenter.
        UserCenter.importTakeOver(act, action, cbk);

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        // action is logged under the "loginType" key.
        list.add("loginType:" + action);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("importTakeOver", list);
    }

    @Override
    public void quickLogin(Activity act, String type, ISDK.Callback<String> cbk) {
        // Same dispatch as login(act, type), except that the type comes from the caller and
        // quickLoginWithType receives true where getLatestLoginToken passes false.
        currentActivity = act;
        CoreLog.debug("quickLogin -> act = " + ((act != null) ? act.getClass().getSimpleName() : "null") + " loginType = " + type);

        // The switch on type throws NullPointerException when type is null. The named third-party
        // and account types go straight to quickLoginWithType with true as the last argument. "guest" and
        // unknown values first pass the login permission request.
        switch (type) {
            case "account":
            case "facebook":
            case "google":
            case "twitter":
            case "naver":
            case "amazon":
            case "wechat": {
                final int versionCode = DeviceUtils.getVersionCode(act);
                final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                if (versionCode >= forceUpdateVersionCode) {
                    LoginControl.quickLoginWithType(act, type, cbk, true);
                } else {
                    MainPageLauncher.launch(act);
                }
            }
            break;
            case "guest":
            default: {
                final Activity activity = act;
                final String loginType = type;
                final ISDK.Callback<String> callback = cbk;

                String content = PermissionControl.buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_login, PermissionControl.BASIC_PERMISSIONS);
                ISDK.Callback<String> permissionCbk = new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        CoreLog.error("Login Permission Un Authorized ");
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        final int versionCode = DeviceUtils.getVersionCode(activity);
                        final int forceUpdateVersionCode = VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode();

                        if (versionCode >= forceUpdateVersionCode) {
                            LoginControl.quickLoginWithType(activity, loginType, callback, true);
                        } else {
                            MainPageLauncher.launch(activity);
                        }
                    }
                };
                //动态申请登陆需要的权限
                PermissionControl.requestPermissions(act, PermissionControl.REQUEST_CODE_LOGIN, PermissionControl.BASIC_PERMISSIONS, content, false, permissionCbk, true);
            }
            break;

        }

        List<String> list = new ArrayList<>();
        list.add("act:" + ((act != null) ? act.getClass().getSimpleName() : "Null"));
        list.add("loginType:" + type);
        list.add("callback:" + ((cbk != null) ? "NotNull" : "Null"));
        EventLogger.log("quickLogin", list);
    }

    // Logcat helper. Every message is tagged "CoreInterface", prefixed with the tag again and
    // suffixed with VersionInfo.getVersionInfo(). Example: debug("login") writes
    // "CoreInterface:login - " followed by the version info at debug level.
    private static class CoreLog {
        private static final String TAG = "CoreInterface";

        /**
         * The levels map one to one: info to Log.i, warn to Log.w, error to Log.e and debug to
         * Log.d. None of them checks AppConfig.debug, so every level is emitted whether or not
         * debug mode is set.
         */
        static void info(String msg) {
            Log.i(TAG, TAG + ":" + msg + " - " + VersionInfo.getVersionInfo());
        }

        static void warn(String msg) {
            Log.w(TAG, TAG + ":" + msg + " - " + VersionInfo.getVersionInfo());
        }

        static void error(String msg) {
            Log.e(TAG, TAG + ":" + msg + " - " + VersionInfo.getVersionInfo());
        }

        static void debug(String msg) {
            Log.d(TAG, TAG + ":" + msg + " - " + VersionInfo.getVersionInfo());
        }
    }
}
