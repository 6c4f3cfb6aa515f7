package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixbevia.tools.log.BlackLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK facade the game talks to. It loads the core by the name IConfig gives and hands
 * every ICore call on to it; the arguments are passed in the order the core reads them.
 */
public abstract class ISDK extends IConfig implements ICore {

    /**
     * Every SDK call reports its outcome here as a result, an error or a cancel. T is the result
     * type: String for login, a map for getProducts, String[] for translateText.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(ErrorInfo errorInfo);

        void onCancel();
    }

    /**
     * This is given to splashPopUp.
     */
    public interface SplashListener {
        void onPopUp();

        void onRecoUp();

        void onError(ErrorInfo errorInfo);
    }

    /**
     * This is given to exitGameDialogPopUp. The exit page's buttons end in these calls.
     */
    public interface ExitGameCallback {
        void onExitGame();

        void onReturnGame(boolean isRealClose);

        void onCancel();
    }

    /**
     * translateInit reports here whether translation can be used.
     */
    public interface InitListener {
        void onAvailable(boolean available);
    }

    /**
     * This is given to recordScreenInit. onRecordStop gets the path of the saved recording.
     */
    public interface RecordListener {
        void onRecordStart();

        void onRecordResume();

        void onRecordPause();

        void onRecordStop(String savePath);

        void onRecordError();
    }

    /**
     * This is given to advertReady. isCached and isSkip come from the core.
     */
    public interface AdsListener {
        void onAdsStart();

        void onAdsReady(boolean isCached);

        void onAdsFinish(boolean isSkip);

        void onAdsError();
    }

    public interface SubmitCpTradeSnListener {
        /** Called on the main thread (from the promo dialog's click); answers the order for the CP trade serial number. */
        OrderInfo submitRequestSync(String cpTradeSn);
    }

    /**
     * Static and overwritten by every facade built. It is set only after the core loads, so a
     * failed construction leaves the earlier value.
     */
    private static ISDK currentSDK;

    /**
     * Final and set once in the constructor. If the core cannot load, no facade exists, so every
     * call below has a core.
     */
    private final ICore core;

    /** The facade built last (the app builds one at its start), for the SDK's own activities. */
    public static ISDK getCurrentSDK() {
        return currentSDK;
    }

    protected ISDK() {
        // The IConfig constructor runs first, before getClassCore is read.
        super();
        try {
            // The named class needs a public no-argument constructor and must implement ICore. A
            // missing class, a failed constructor or a wrong type is caught here.
            core = (ICore) Class.forName(getClassCore()).newInstance();
        } catch (Exception e) {
            BlackLog.showLogE("ISDK -> load core " + getClassCore() + " : " + e);
            // A core that fails to load is fatal: the constructor throws instead of leaving a
            // facade without a core.
            throw new RuntimeException("SDK core could not be loaded: " + getClassCore(), e);
        }
        // The core's version is recorded before this facade becomes the current one.
        VersionInfo.setCoreVersionCode(core.getVersionCode());
        currentSDK = this;
    }

    /** Reads the game's settings (GameConfig) first, then starts the core. */
    @Override
    public void applicationOnCreate(Application application) {
        // The settings are read before the core starts, so the core can use them from its own
        // start.
        GameConfig.initData(application);
        core.applicationOnCreate(application);
    }

    @Override
    public void splashPopUp(Activity activity, long duration, int resId, ISDK.SplashListener splashListener) {
        core.splashPopUp(activity, duration, resId, splashListener);
    }

    @Override
    public void splashPopUp(Activity activity, long duration, String resName, ISDK.SplashListener splashListener) {
        core.splashPopUp(activity, duration, resName, splashListener);
    }

    @Override
    public void splashPopUp(Activity activity, long duration, ISDK.SplashListener splashListener) {
        core.splashPopUp(activity, duration, splashListener);
    }

    @Override
    public void splashRecoUp(Activity activity) {
        core.splashRecoUp(activity);
    }

    @Override
    public void login(Activity activity, ISDK.Callback<String> loginCallback) {
        core.login(activity, loginCallback);
    }

    @Override
    public void login(Activity activity, String loginType, ISDK.Callback<String> loginCallback) {
        core.login(activity, loginType, loginCallback);
    }

    @Override
    public void quickLogin(Activity activity, String loginType, ISDK.Callback<String> loginCallback) {
        core.quickLogin(activity, loginType, loginCallback);
    }

    @Override
    public void getLatestLoginToken(Activity activity, ISDK.Callback<String> loginCallback) {
        core.getLatestLoginToken(activity, loginCallback);
    }

    @Override
    public void appGuestLogin(Activity activity, ISDK.Callback<String> callback) {
        core.appGuestLogin(activity, callback);
    }

    @Override
    public void openLinks(Activity activity, String openLinkUrlString) {
        core.openLinks(activity, openLinkUrlString);
    }

    @Override
    public void getProducts(Activity activity, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> productsCallback) {
        core.getProducts(activity, productIds, productsCallback);
    }

    @Override
    public void getProducts(Activity activity, ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> productsCallback) {
        core.getProducts(activity, productIds, productType, productsCallback);
    }

    @Override
    public void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback) {
        core.exitGameDialogPopUp(activity, exitGameCallback);
    }

    @Override
    public void reportServerSelect(Context ctx, String gameName, String serverId, String serverName, ISDK.Callback<String> cbk) {
        core.reportServerSelect(ctx, gameName, serverId, serverName, cbk);
    }

    @Override
    public void reportServerEnter(Context ctx, String gameName, String serverId, String serverName, ISDK.Callback<String> cbk) {
        core.reportServerEnter(ctx, gameName, serverId, serverName, cbk);
    }

    @Override
    public void reportRoleCreate(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleCreate(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleEnter(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleEnter(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleLevelUp(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleLevelUp(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleJoinGameGuild(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleJoinGameGuild(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleQuit(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleQuit(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleCompleteNewbie(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleCompleteNewbie(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void reportRoleCompleteAllDailyTask(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> cbk) {
        core.reportRoleCompleteAllDailyTask(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cbk);
    }

    @Override
    public void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> clearAppGuestInfoCallback) {
        core.askClearAppGuestInfoPopUp(activity, clearAppGuestInfoCallback);
    }

    @Override
    public boolean clearAppGuestInfo(Context context) {
        return core.clearAppGuestInfo(context);
    }

    @Override
    public void appUserCenterPopUp(Activity activity, ISDK.Callback<String> targetCallback) {
        core.appUserCenterPopUp(activity, targetCallback);
    }

    @Override
    public void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback) {
        core.guestBindingPopUp(activity, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        return core.onCreateOptionsMenu(activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return core.onOptionsItemSelected(activity, item);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        core.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        core.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void setDebug(boolean showDebug) {
        // The facade's own logging is switched here too, since it also logs through BlackLog (see
        // the constructor).
        BlackLog.setShowLog(showDebug);
        core.setDebug(showDebug);
    }

    @Override
    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener) {
        core.setSubmitCpTradeSnFlow(listener);
    }

    @Override
    public void payInApp(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // All sixteen values are Strings, so passing two of them swapped would still compile.
        // Their order has to match ICore exactly.
        core.payInApp(act, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, cbk);
    }

    @Override
    public void paySubs(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        core.paySubs(act, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, cbk);
    }

    @Override
    public void paySubsChange(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String currentProductId, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        // currentProductId sits between productName and cpTradeSn, and only in this call.
        core.paySubsChange(act, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, currentProductId, cpTradeSn, extData, cbk);
    }

    @Override
    public void paySubsPriceChange(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> cbk) {
        core.paySubsPriceChange(act, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, cbk);
    }

    @Override
    public void importTakeOver(Activity activity, String action, ISDK.Callback<String> targetCallBack) {
        core.importTakeOver(activity, action, targetCallBack);
    }

    /**
     * The core gives the client; the parameter is an Activity despite its name.
     */
    @Override
    public TakeOverClient getTakeOverClient(Activity context) {
        return core.getTakeOverClient(context);
    }

    @Override
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity context) {
        return core.getAppLaunchDataInfo(context);
    }

    /**
     * The activity lifecycle and input calls below go to the core unchanged. Any boolean returned
     * is the core's answer.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        core.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onPause(Activity activity) {
        core.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        core.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        core.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        core.onStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        core.onDestroy(activity);
    }

    @Override
    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        return core.onKeyUp(activity, keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(Activity activity, MotionEvent event) {
        return core.dispatchTouchEvent(activity, event);
    }

    @Override
    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
        core.onWindowAttributesChanged(activity, params);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        core.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public boolean onTouchEvent(Activity activity, MotionEvent event) {
        return core.onTouchEvent(activity, event);
    }

    @Override
    public void onStop(Activity activity) {
        core.onStop(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        core.onBackPressed(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        core.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        core.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        core.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        core.onCreate(activity, savedInstanceState);
    }

    @Override
    public int getVersionCode() {
        // This asks the core each time; the constructor recorded the same value in VersionInfo.
        return core.getVersionCode();
    }

    @Override
    public String getVersionDate() {
        return core.getVersionDate();
    }

    @Override
    public String getGameInviteShareLink(Context ctx, String serverId, String serverName, String roleId, String roleName, String roleLevel, String inviteCodeFromMC) {
        return core.getGameInviteShareLink(ctx, serverId, serverName, roleId, roleName, roleLevel, inviteCodeFromMC);
    }

    @Override
    public void userServiceTermPopUp(Activity activity, ISDK.Callback<String> targetCallback) {
        core.userServiceTermPopUp(activity, targetCallback);
    }

    @Override
    public void translateInit(Context context, ISDK.InitListener listener) {
        core.translateInit(context, listener);
    }

    @Override
    public void translateText(Context context, String[] text, String targetLanguage, ISDK.Callback<String[]> translateCallback) {
        core.translateText(context, text, targetLanguage, translateCallback);
    }

    @Override
    public void fbShareLink(Activity activity, int fbScene, String url, String fbTag, ISDK.Callback<String> fbShareLinkCallback) {
        core.fbShareLink(activity, fbScene, url, fbTag, fbShareLinkCallback);
    }

    @Override
    public void fbSharePhoto(Activity activity, int fbScene, String fbTag, List<Bitmap> imageList, ISDK.Callback<String> fbSharePhotoCallback) {
        // Because of erasure, List<Bitmap> and List<File> look the same to the compiler. This
        // overload and the next differ only by where fbTag sits.
        core.fbSharePhoto(activity, fbScene, fbTag, imageList, fbSharePhotoCallback);
    }

    @Override
    public void fbSharePhoto(Activity activity, int fbScene, List<File> imageList, String fbTag, ISDK.Callback<String> fbSharePhotoCallback) {
        core.fbSharePhoto(activity, fbScene, imageList, fbTag, fbSharePhotoCallback);
    }

    @Override
    public boolean openFacebookPage(Activity activity, String facebookPageId) {
        return core.openFacebookPage(activity, facebookPageId);
    }

    @Override
    public void fbShareMedia(Activity activity, int fbScene, List<Bitmap> imageList, List<File> videoList, String fbTag, ISDK.Callback<String> fbShareMediaCallback) {
        core.fbShareMedia(activity, fbScene, imageList, videoList, fbTag, fbShareMediaCallback);
    }

    @Override
    public void fbShareVideo(Activity activity, int fbScene, String title, String description, Bitmap previewPhoto, File videoFile, String fbTag, ISDK.Callback<String> fbShareVideoCallback) {
        core.fbShareVideo(activity, fbScene, title, description, previewPhoto, videoFile, fbTag, fbShareVideoCallback);
    }

    @Override
    public boolean fbLikeFanPage(Activity activity) {
        return core.fbLikeFanPage(activity);
    }

    @Override
    public void fiveStarPraiseDialogPopUp(Activity activity) {
        core.fiveStarPraiseDialogPopUp(activity);
    }

    @Override
    public boolean openMoreGame(Activity activity) {
        return core.openMoreGame(activity);
    }

    @Override
    public boolean openGooglePlayStore(Activity activity) {
        return core.openGooglePlayStore(activity);
    }

    @Override
    public Bitmap makeSplashBitmap(Activity activity) {
        return core.makeSplashBitmap(activity);
    }

    @Override
    public void wxShareText(Activity activity, int wxScene, String text, ISDK.Callback<String> wxShareCallback) {
        core.wxShareText(activity, wxScene, text, wxShareCallback);
    }

    @Override
    public void wxShareImage(Activity activity, int wxScene, Bitmap image, ISDK.Callback<String> wxShareCallback) {
        core.wxShareImage(activity, wxScene, image, wxShareCallback);
    }

    @Override
    public void wxShareMusic(Activity activity, int wxScene, String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback) {
        core.wxShareMusic(activity, wxScene, musicUrl, musicDataUrl, title, description, thumb, wxShareCallback);
    }

    @Override
    public void wxShareVideo(Activity activity, int wxScene, String videoUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback) {
        core.wxShareVideo(activity, wxScene, videoUrl, title, description, thumb, wxShareCallback);
    }

    @Override
    public void wxShareWebpage(Activity activity, int wxScene, String webpageUrl, String extInfo, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback) {
        core.wxShareWebpage(activity, wxScene, webpageUrl, extInfo, title, description, thumb, wxShareCallback);
    }

    @Override
    public void wxShareMiniProgram(Activity activity, int wxScene, String webpageUrl, String userName, String path, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback) {
        core.wxShareMiniProgram(activity, wxScene, webpageUrl, userName, path, title, description, thumb, wxShareCallback);
    }

    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler wxAPIEventHandler) {
        // The com.tencent.mm.opensdk types are passed through untouched; the handler comes from
        // the caller.
        core.WXAPIEventOnCreate(activity, savedInstanceState, wxAPIEventHandler);
    }

    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq req) {
        core.WXAPIEventOnReq(activity, req);
    }

    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        core.WXAPIEventOnResp(activity, resp);
    }

    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler wxAPIEventHandler) {
        core.WXAPIEventOnNewIntent(activity, intent, wxAPIEventHandler);
    }

    @Override
    public void requestPermissions(Activity activity, int requestId, String[] requiredPermissions, String refusedPermissionsMessage, boolean dialogShow, ISDK.Callback<String> targetCallback) {
        // The refused-permissions message and dialogShow are passed on; the core decides what they
        // do.
        core.requestPermissions(activity, requestId, requiredPermissions, refusedPermissionsMessage, dialogShow, targetCallback);
    }

    @Override
    public boolean recordScreenInit(Activity activity, ISDK.RecordListener listener) {
        return core.recordScreenInit(activity, listener);
    }

    @Override
    public void recordScreenStart(Activity activity) {
        core.recordScreenStart(activity);
    }

    @Override
    public void recordScreenStop(Activity activity) {
        core.recordScreenStop(activity);
    }

    @Override
    public void recordScreenPause(Activity activity) {
        core.recordScreenPause(activity);
    }

    @Override
    public void recordScreenResume(Activity activity) {
        core.recordScreenResume(activity);
    }

    @Override
    public void feedBackDialogPopUp(Activity activity) {
        core.feedBackDialogPopUp(activity);
    }

    @Override
    public void shareTextDialogPopUp(Activity act, String text, String hashTag, ISDK.Callback<String> cbk) {
        core.shareTextDialogPopUp(act, text, hashTag, cbk);
    }

    @Override
    public void shareLinkDialogPopUp(Activity activity, String url, File localImage, String title, String description, String hashTag, String extraInfo, ISDK.Callback<String> callback) {
        core.shareLinkDialogPopUp(activity, url, localImage, title, description, hashTag, extraInfo, callback);
    }

    @Override
    public void sharePhotoDialogPopUp(Activity activity, File localImage, String text, String hashTag, ISDK.Callback<String> callback) {
        core.sharePhotoDialogPopUp(activity, localImage, text, hashTag, callback);
    }

    @Override
    public void shareVedioDialogPopUp(Activity activity, File localVideo, File localImage, String title, String description, String hashTag, ISDK.Callback<String> callback) {
        core.shareVedioDialogPopUp(activity, localVideo, localImage, title, description, hashTag, callback);
    }

    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        return core.getCurrentRoleVipLevelCompliance();
    }

    @Override
    public boolean advertReady(Activity activity, ISDK.AdsListener listener) {
        return core.advertReady(activity, listener);
    }

    @Override
    public boolean advertShow(Activity activity) {
        return core.advertShow(activity);
    }

    @Override
    public void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashTags, boolean isDarkTheme, ISDK.Callback<String> callback) {
        core.twComposeTweets(activity, text, image, hashTags, isDarkTheme, callback);
    }
}
