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

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full set of operations the SDK core exposes: login, payment, reporting, sharing, ads,
 * recording, and forwarding of Activity and Application lifecycle events.
 */
public interface ICore {
    /**
     * Three splashPopUp overloads differ only in the extra int or String argument after
     * targetTime.
     */
    void splashPopUp(Activity activity, long targetTime, int i, ISDK.SplashListener splashListener);

    void splashPopUp(Activity activity, long targetTime, String s, ISDK.SplashListener splashListener);

    void splashPopUp(Activity activity, long targetTime, ISDK.SplashListener splashListener);

    void splashRecoUp(Activity activity);

    void login(Activity activity, ISDK.Callback<String> loginCallback);

    void login(Activity activity, String loginType, ISDK.Callback<String> loginCallback);

    void quickLogin(Activity activity, String loginType, ISDK.Callback<String> loginCallback);

    void getLatestLoginToken(Activity activity, ISDK.Callback<String> loginCallback);

    void appGuestLogin(Activity activity, ISDK.Callback<String> callback);

    void openLinks(Activity activity, String openLinkUrlString);

    void getProducts(Activity activity, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> productsCallback);

    void getProducts(Activity activity, ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> productsCallback);

    void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback);

    /**
     * The report methods share one argument order, server first and then role fields, with
     * userExtension and the callback last; the role level is passed as a String.
     */
    void reportServerSelect(Context context, String currentServerId, String currentServerName, String userExtension, ISDK.Callback<String> reportCallback);

    void reportServerEnter(Context context, String currentServerId, String currentServerName, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleCreate(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleEnter(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleLevelUp(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleJoinGameGuild(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleQuit(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleCompleteNewbie(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void reportRoleCompleteAllDailyTask(Context context, String currentServerId, String currentServerName, String currentRoleId, String currentRoleName, String currentRoleLevel, String userExtension, ISDK.Callback<String> reportCallback);

    void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> clearAppGuestInfoCallback);

    /**
     * Returns a boolean result directly, while askClearAppGuestInfoPopUp reports through its
     * callback instead.
     */
    boolean clearAppGuestInfo(Context context);

    void appUserCenterPopUp(Activity activity, ISDK.Callback<String> targetCallback);

    void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback);

    /**
     * The menu, key and touch methods return a boolean so the host Activity can pass the result
     * back from its own override.
     */
    boolean onCreateOptionsMenu(Activity activity, Menu menu);

    boolean onOptionsItemSelected(Activity activity, MenuItem item);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void setDebug(boolean showDebug);

    void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener);

    /**
     * The four payment methods take the same sixteen leading arguments in the same order. Only
     * paySubsChange adds oldProductId, just before the callback.
     */
    void payInApp(Activity activity, String userId, String cpTradeSn, String currencyName, String productId, String productNameString, String productDesString, String price, String roleId, String roleName, String roleLevel, String officialServerId, String officialServerName, String productNotifyUrl, String extraInfo, String cpTradeSign, ISDK.Callback<String> inAppProductsPurchaseCallback);

    void paySubs(Activity activity, String userId, String cpTradeSn, String currencyName, String productId, String productNameString, String productDesString, String price, String roleId, String roleName, String roleLevel, String officialServerId, String officialServerName, String productNotifyUrl, String extraInfo, String cpTradeSign, ISDK.Callback<String> inAppProductsPurchaseCallback);

    void paySubsChange(Activity activity, String userId, String cpTradeSn, String currencyName, String productId, String productNameString, String productDesString, String price, String roleId, String roleName, String roleLevel, String officialServerId, String officialServerName, String productNotifyUrl, String extraInfo, String cpTradeSign, String oldProductId, ISDK.Callback<String> inAppProductsPurchaseCallback);

    void paySubsPriceChange(Activity activity, String userId, String cpTradeSn, String currencyName, String productId, String productNameString, String productDesString, String price, String roleId, String roleName, String roleLevel, String officialServerId, String officialServerName, String productNotifyUrl, String extraInfo, String cpTradeSign, ISDK.Callback<String> inAppProductsPurchaseCallback);

    /**
     * Works with TakeOverClient, which getTakeOverClient returns for an Activity.
     */
    void importTakeOver(Activity activity, String importToken, ISDK.Callback<String> targetCallBack);

    TakeOverClient getTakeOverClient(Activity context);

    AppLaunchDataInfo getAppLaunchDataInfo(Activity context);

    /**
     * The lifecycle methods receive the host Activity together with the arguments of the matching
     * Activity callback, so the host calls each one from that callback.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onDestroy(Activity activity);

    boolean onKeyUp(Activity activity, int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(Activity activity, MotionEvent infos);

    void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    boolean onTouchEvent(Activity activity, MotionEvent event);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Takes the Application rather than an Activity, so it is meant for the Application's own
     * onCreate.
     */
    void applicationOnCreate(Application application);

    /**
     * getVersionCode and getVersionDate return the implementation's version and date as an int and
     * a String.
     */
    int getVersionCode();

    String getVersionDate();

    String getGameInviteShareLink(Context context, String facebookAppId, String gameName, String gameNickName, String gameDescription, String gameIconUrlString, String gameServiceUrlString);

    void userServiceTermPopUp(Activity activity, ISDK.Callback<String> targetCallback);

    void translateInit(Context context, ISDK.InitListener listener);

    /**
     * Translates a batch of strings in one call; the callback receives a String array rather than
     * a single String.
     */
    void translateText(Context context, String[] text, String targetLanguage, ISDK.Callback<String[]> translateCallback);

    /**
     * The fb share methods take an int fbScene alongside the content, and most take an fbTag;
     * results come back through the callback.
     */
    void fbShareLink(Activity activity, int fbScene, String runGoogleApiUrlString, String fbTag, ISDK.Callback<String> fbShareLinkCallback);

    void fbSharePhoto(Activity activity, int fbScene, String title, List<Bitmap> imageList, ISDK.Callback<String> fbSharePhotoCallback);

    /**
     * This fbSharePhoto overload takes image files, while the one above takes Bitmaps plus a
     * title.
     */
    void fbSharePhoto(Activity activity, int fbScene, List<File> imageList, String fbTag, ISDK.Callback<String> fbSharePhotoCallback);

    boolean openFacebookPage(Activity activity, String facebookPageId);

    void fbShareMedia(Activity activity, int fbScene, List<Bitmap> imageList, List<File> videoList, String fbTag, ISDK.Callback<String> fbShareMediaCallback);

    void fbShareVideo(Activity activity, int fbScene, String title, String description, Bitmap previewPhoto, File localUrl, String fbTag, ISDK.Callback<String> fbShareVideoCallback);

    boolean fbLikeFanPage(Activity activity);

    void fiveStarPraiseDialogPopUp(Activity activity);

    boolean openMoreGame(Activity activity);

    boolean openGooglePlayStore(Activity activity);

    /**
     * Returns a Bitmap for the splash screen, drawn from the given Activity.
     */
    Bitmap makeSplashBitmap(Activity activity);

    /**
     * The wx share methods take an int wxScene and report through a String callback. The methods
     * with a thumb argument also take a Bitmap.
     */
    void wxShareText(Activity activity, int wxScene, String text, ISDK.Callback<String> wxShareCallback);

    void wxShareImage(Activity activity, int wxScene, Bitmap image, ISDK.Callback<String> wxShareCallback);

    void wxShareMusic(Activity activity, int wxScene, String title, String description, String music, String musicLow, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareVideo(Activity activity, int wxScene, String title, String description, String video, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareWebpage(Activity activity, int wxScene, String title, String description, String webpage, String linkTag, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareMiniProgram(Activity activity, int wxScene, String title, String description, String miniProgramId, String miniPath, String miniWebpage, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    /**
     * These four methods pass on the callbacks of a WeChat IWXAPIEventHandler Activity; onCreate
     * and onNewIntent also take the handler itself.
     */
    void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler wxAPIEventHandler);

    void WXAPIEventOnReq(Activity activity, BaseReq req);

    void WXAPIEventOnResp(Activity activity, BaseResp resp);

    void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler wxAPIEventHandler);

    /**
     * A refused-permission message and a dialogShow flag come with the request; the outcome goes
     * to targetCallback.
     */
    void requestPermissions(Activity activity, int requestId, String[] requiredPermissions, String refusedPermissionsMessage, boolean dialogShow, ISDK.Callback<String> targetCallback);

    /**
     * Returns a boolean from initialisation; the start, stop, pause and resume methods that follow
     * return nothing.
     */
    boolean recordScreenInit(Activity activity, ISDK.RecordListener listener);

    void recordScreenStart(Activity activity);

    void recordScreenStop(Activity activity);

    void recordScreenPause(Activity activity);

    void recordScreenResume(Activity activity);

    void feedBackDialogPopUp(Activity activity);

    void shareTextDialogPopUp(Activity activity, String alertTitle, String text, ISDK.Callback<String> callback);

    void shareLinkDialogPopUp(Activity activity, String runInforUrl, File localImage, String alertTitle, String alertMessage, String neutralButtonText, String googleHashTag, ISDK.Callback<String> callback);

    void sharePhotoDialogPopUp(Activity activity, File localImage, String alertTitle, String alertMessage, ISDK.Callback<String> callback);

    void shareVedioDialogPopUp(Activity activity, File localVideo, File localImage, String alertTitle, String alertMessage, String neutralButtonText, ISDK.Callback<String> callback);

    boolean getCurrentRoleVipLevelCompliance();


    /**
     * advertReady takes the listener; advertShow takes only the Activity and returns a boolean.
     */
    boolean advertReady(Activity activity, ISDK.AdsListener listener);

    boolean advertShow(Activity activity);


    /**
     * The useWebIntent flag chooses how the tweet is composed; hashTags is passed as an array.
     */
    void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashTags, boolean useWebIntent, ISDK.Callback<String> callback);
}
