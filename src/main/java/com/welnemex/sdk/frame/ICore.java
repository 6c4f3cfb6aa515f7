/*
 * Declares the operations a core implementation offers a game: splash screens, login, product
 * queries, payment, event reporting, sharing, permissions, screen recording, ads, translation, and
 * forwarding of Activity and Application lifecycle and input callbacks. Most methods take the
 * current Activity or a Context first. Void methods that report an outcome take an ISDK callback
 * or listener, usually as the last argument. Methods such as clearAppGuestInfo,
 * getGameInviteShareLink and the boolean hooks instead hand back their answer directly.
 */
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

public interface ICore {
    /**
     * Three splashPopUp overloads differ only in the extra int or String argument after
     * duration.
     */
    void splashPopUp(Activity activity, long duration, int resId, ISDK.SplashListener splashListener);

    void splashPopUp(Activity activity, long duration, String resName, ISDK.SplashListener splashListener);

    void splashPopUp(Activity activity, long duration, ISDK.SplashListener splashListener);

    /**
     * splashRecoUp takes only the Activity and no listener, so callers get no completion signal
     * from it.
     */
    void splashRecoUp(Activity activity);

    /**
     * The login overloads differ only by loginType, which quickLogin always requires; all of them
     * report through a Callback of String.
     */
    void login(Activity activity, ISDK.Callback<String> loginCallback);

    void login(Activity activity, String loginType, ISDK.Callback<String> loginCallback);

    void quickLogin(Activity activity, String loginType, ISDK.Callback<String> loginCallback);

    void getLatestLoginToken(Activity activity, ISDK.Callback<String> loginCallback);

    void appGuestLogin(Activity activity, ISDK.Callback<String> callback);

    void openLinks(Activity activity, String openLinkUrlString);

    /**
     * Product ids go in as an ArrayList and details come back as a HashMap of String to String;
     * the overload below adds a productType String before the callback.
     */
    void getProducts(Activity activity, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> productsCallback);

    void getProducts(Activity activity, ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> productsCallback);

    /**
     * Uses its own ExitGameCallback type rather than the Callback of String used by most methods
     * here.
     */
    void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback);

    /**
     * The report methods share one argument order, game name and server first and then role
     * fields, with the callback last; the role level is passed as a String.
     */
    void reportServerSelect(Context context, String gameName, String serverId, String serverName, ISDK.Callback<String> reportCallback);

    /**
     * reportServerSelect and reportServerEnter end after serverName, while every other report
     * method inserts roleId, roleName and roleLevel before the callback.
     */
    void reportServerEnter(Context context, String gameName, String serverId, String serverName, ISDK.Callback<String> reportCallback);

    void reportRoleCreate(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleEnter(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleLevelUp(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleJoinGameGuild(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleQuit(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleCompleteNewbie(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void reportRoleCompleteAllDailyTask(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> reportCallback);

    void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> clearAppGuestInfoCallback);

    /**
     * Returns its outcome directly as a boolean and needs only a Context, whereas
     * askClearAppGuestInfoPopUp needs an Activity and answers through a callback.
     */
    boolean clearAppGuestInfo(Context context);

    void appUserCenterPopUp(Activity activity, ISDK.Callback<String> targetCallback);

    void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback);

    /**
     * These menu, key and touch hooks return booleans matching the return types of the Activity
     * methods they mirror, so an Activity can return the result as its own.
     */
    boolean onCreateOptionsMenu(Activity activity, Menu menu);

    boolean onOptionsItemSelected(Activity activity, MenuItem item);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    /**
     * setDebug and setSubmitCpTradeSnFlow take no Activity or Context.
     */
    void setDebug(boolean showDebug);

    void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener);

    /**
     * The four payment methods take the same arguments in the same order. Only
     * paySubsChange adds currentProductId, just after productName.
     */
    void payInApp(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> inAppProductsPurchaseCallback);

    /**
     * paySubs and paySubsPriceChange have identical parameter lists, so a positional call can move
     * between them unchanged; money, moneyType and roleLevel are Strings here, not numbers.
     */
    void paySubs(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> inAppProductsPurchaseCallback);

    /**
     * Because currentProductId sits after productName, cpTradeSn and extData move one place right
     * compared with paySubs, so a call switched between them must shift those two arguments.
     */
    void paySubsChange(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String currentProductId, String cpTradeSn, String extData, ISDK.Callback<String> inAppProductsPurchaseCallback);

    void paySubsPriceChange(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> inAppProductsPurchaseCallback);

    void importTakeOver(Activity activity, String action, ISDK.Callback<String> targetCallBack);

    /**
     * getTakeOverClient and getAppLaunchDataInfo take an Activity in a parameter named context.
     */
    TakeOverClient getTakeOverClient(Activity context);

    AppLaunchDataInfo getAppLaunchDataInfo(Activity context);

    /**
     * The hooks from here to onCreate mirror the Activity callbacks of the same names with the
     * Activity prepended, so each can be called from the matching Activity method with that
     * Activity passed first.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onDestroy(Activity activity);

    boolean onKeyUp(Activity activity, int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(Activity activity, MotionEvent event);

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
     * The only lifecycle hook that takes an Application instead of an Activity, matching
     * Application.onCreate.
     */
    void applicationOnCreate(Application application);

    /**
     * getVersionCode and getVersionDate return an int and a String, the same types IConfig reads
     * from BuildConfig for its version code and date.
     */
    int getVersionCode();

    String getVersionDate();

    /**
     * Returns the link directly as a String instead of through a callback; role level is again
     * passed as a String.
     */
    String getGameInviteShareLink(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String inviteCodeFromMC);

    void userServiceTermPopUp(Activity activity, ISDK.Callback<String> targetCallback);

    /**
     * translateInit reports through an InitListener, while translateText takes an array of texts
     * and returns a String array through its callback.
     */
    void translateInit(Context context, ISDK.InitListener listener);

    void translateText(Context context, String[] text, String targetLanguage, ISDK.Callback<String[]> translateCallback);

    /**
     * Every fbShare method takes an int fbScene right after the Activity and a String fbTag
     * somewhere before the callback, which always comes last.
     */
    void fbShareLink(Activity activity, int fbScene, String url, String fbTag, ISDK.Callback<String> fbShareLinkCallback);

    void fbSharePhoto(Activity activity, int fbScene, String fbTag, List<Bitmap> imageList, ISDK.Callback<String> fbSharePhotoCallback);

    /**
     * This fbSharePhoto overload takes image files, while the one above takes Bitmaps after
     * the tag.
     */
    void fbSharePhoto(Activity activity, int fbScene, List<File> imageList, String fbTag, ISDK.Callback<String> fbSharePhotoCallback);

    /**
     * openFacebookPage, fbLikeFanPage, openMoreGame and openGooglePlayStore each return a boolean
     * directly and take no callback.
     */
    boolean openFacebookPage(Activity activity, String facebookPageId);

    /**
     * Takes images as Bitmaps and videos as Files in one call.
     */
    void fbShareMedia(Activity activity, int fbScene, List<Bitmap> imageList, List<File> videoList, String fbTag, ISDK.Callback<String> fbShareMediaCallback);

    void fbShareVideo(Activity activity, int fbScene, String title, String description, Bitmap previewPhoto, File videoFile, String fbTag, ISDK.Callback<String> fbShareVideoCallback);

    boolean fbLikeFanPage(Activity activity);

    void fiveStarPraiseDialogPopUp(Activity activity);

    boolean openMoreGame(Activity activity);

    boolean openGooglePlayStore(Activity activity);

    Bitmap makeSplashBitmap(Activity activity);

    /**
     * Every wxShare method takes an int wxScene after the Activity and a Callback of String last;
     * the variants with a thumbnail take it as a Bitmap just before the callback.
     */
    void wxShareText(Activity activity, int wxScene, String text, ISDK.Callback<String> wxShareCallback);

    void wxShareImage(Activity activity, int wxScene, Bitmap image, ISDK.Callback<String> wxShareCallback);

    void wxShareMusic(Activity activity, int wxScene, String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareVideo(Activity activity, int wxScene, String videoUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareWebpage(Activity activity, int wxScene, String webpageUrl, String extInfo, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    void wxShareMiniProgram(Activity activity, int wxScene, String webpageUrl, String userName, String path, String title, String description, Bitmap thumb, ISDK.Callback<String> wxShareCallback);

    /**
     * These methods use types from the imported com.tencent.mm.opensdk packages; the onCreate and
     * onNewIntent forms take an IWXAPIEventHandler, while WXAPIEventOnReq and WXAPIEventOnResp
     * take a single BaseReq or BaseResp.
     */
    void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler wxAPIEventHandler);

    void WXAPIEventOnReq(Activity activity, BaseReq req);

    void WXAPIEventOnResp(Activity activity, BaseResp resp);

    void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler wxAPIEventHandler);

    /**
     * Takes the permissions as an array, a message for refusal and a dialogShow flag, and reports
     * through its own callback rather than through onRequestPermissionsResult.
     */
    void requestPermissions(Activity activity, int requestId, String[] requiredPermissions, String refusedPermissionsMessage, boolean dialogShow, ISDK.Callback<String> targetCallback);

    /**
     * Only recordScreenInit takes a listener and returns a boolean; the start, stop, pause and
     * resume calls take just the Activity.
     */
    boolean recordScreenInit(Activity activity, ISDK.RecordListener listener);

    void recordScreenStart(Activity activity);

    void recordScreenStop(Activity activity);

    void recordScreenPause(Activity activity);

    void recordScreenResume(Activity activity);

    /**
     * Takes no callback, unlike the share dialog methods below, each of which ends in a Callback
     * of String.
     */
    void feedBackDialogPopUp(Activity activity);

    void shareTextDialogPopUp(Activity activity, String text, String hashTag, ISDK.Callback<String> callback);

    /**
     * Local media go in as File objects; shareVedioDialogPopUp takes both a video File and an
     * image File.
     */
    void shareLinkDialogPopUp(Activity activity, String url, File localImage, String title, String description, String hashTag, String extraInfo, ISDK.Callback<String> callback);

    void sharePhotoDialogPopUp(Activity activity, File localImage, String text, String hashTag, ISDK.Callback<String> callback);

    void shareVedioDialogPopUp(Activity activity, File localVideo, File localImage, String title, String description, String hashTag, ISDK.Callback<String> callback);

    /**
     * Takes no arguments, so its answer can rest only on state the implementation already holds.
     */
    boolean getCurrentRoleVipLevelCompliance();


    /**
     * advertReady takes the AdsListener and returns a boolean; advertShow takes no listener of its
     * own and also returns a boolean.
     */
    boolean advertReady(Activity activity, ISDK.AdsListener listener);

    boolean advertShow(Activity activity);


    /**
     * The isDarkTheme flag asks for a dark composer; hashTags is passed as an array.
     */
    void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashTags, boolean isDarkTheme, ISDK.Callback<String> callback);
}
