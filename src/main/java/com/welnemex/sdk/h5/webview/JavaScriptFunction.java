/*
 * Bridges a game page running in a WebView to the native UnlockGame core. The page calls the
 * @JavascriptInterface methods, and most of them post the real work onto the WebView's UI thread.
 * They hand the core a listener built by one of the private get...Callback or get...Listener
 * factories. When the core answers, that listener posts a "javascript:" URL that calls a page
 * function named SDK_PREFIX plus an event name, passing back the caller's interfaceName and
 * escaped values, so results reach the page later rather than as return values. A few methods
 * instead return their result directly, and onJsFunctionCalled lets native code call any page
 * function.
 */
package com.welnemex.sdk.h5.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixbevia.tools.log.CustomLog;
import com.google.gson.Gson;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.h5.GameApplication;
import com.welnemex.sdk.h5.crash.CrashUtils;
import com.welnemex.sdk.unlockgame.UnlockGame;

import java.util.Currency;
import java.util.Locale;

/**
 * Built with the activity that every core call receives and the WebView this bridge posts to and
 * loads script into; the constructor is package-private.
 */
public class JavaScriptFunction {

    /**
     * Handing loadUrl a URL with this scheme makes the WebView run the rest as script in the page
     * already loaded instead of navigating away.
     */
    private final String HEAD_JAVASCRIPT = "javascript:";
    /**
     * Prepended to every page function name the listeners call; fixed once in the constructor.
     */
    private final String SDK_PREFIX;
    /**
     * Tracks whether the next recordScreenExecute call starts or stops recording; it is only read
     * and written inside runnables posted to the UI thread, so toggles apply in the order the page
     * made the calls.
     */
    private boolean isRecordScreenExecute = false;
    private WebView mWebView;
    private Activity mAct;

    JavaScriptFunction(Activity activity, WebView mWebView) {
        // The prefix is read from the game config only here, so a later change to that config does
        // not reach an existing bridge.
        String strPrefix = GameApplication.getH5GameConfig().getJavascriptPrefix();
        // replace removes every "SDK" in the prefix: a configured "MySDK" becomes "My", and
        // success is then reported by calling "MyInterfaceCallbackOnSuccess". A prefix without
        // "SDK" is kept unchanged.
        strPrefix = strPrefix.replace("SDK", "");
        this.SDK_PREFIX = strPrefix;
        this.mAct = activity;
        this.mWebView = mWebView;
    }

    /**
     * Returns nothing to the caller; the JSON is delivered later by calling the page's SDK_PREFIX
     * + "GetMemoryInfoJson" with the JSON as one single-quoted string argument.
     */
    @JavascriptInterface
    public void getMemoryInfoJson() {
        // WebView runs @JavascriptInterface methods on a background thread, while loadUrl and
        // other WebView calls belong on the UI thread. Posting moves the work there, and the same
        // reason holds for every posted method below.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String memoryInfoJson = CrashUtils.getMemoryInfoJson(mAct);
                CustomLog.showLogI("getMemoryInfoJson -> " + memoryInfoJson);
                // Escaping keeps the quotes and backslashes inside the JSON from ending the
                // single-quoted literal early.
                mWebView.loadUrl(HEAD_JAVASCRIPT + SDK_PREFIX + "GetMemoryInfoJson('" + escapeJs(memoryInfoJson) + "')");
            }
        });
    }

    /**
     * No result is sent back to the page from here; whatever the core does with the version code
     * happens inside the core.
     */
    @JavascriptInterface
    public void getVersionCode() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().getVersionCode();
            }
        });
    }

    @JavascriptInterface
    public void setDebug(final boolean isDebug) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().setDebug(isDebug);
            }
        });
    }

    /**
     * Splash events reach the page through getSDKSplashListener, tagged with interfaceName; the
     * delay is passed on unchanged as milliseconds.
     */
    @JavascriptInterface
    public void splashPopUp(final String interfaceName, final long delayTimeMS) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().splashPopUp(mAct, delayTimeMS, getSDKSplashListener(interfaceName));
            }
        });
    }

    /**
     * Same flow as the overload above, with the splash name also passed on.
     */
    @JavascriptInterface
    public void splashPopUp(final String interfaceName, final long delayTimeMS, final String splashName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().splashPopUp(mAct, delayTimeMS, splashName, getSDKSplashListener(interfaceName));
            }
        });
    }

    /**
     * Takes no callback name, so this call itself reports nothing to the page.
     */
    @JavascriptInterface
    public void splashRecoUp() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().splashRecoUp(mAct);
            }
        });
    }

    /**
     * The outcome arrives as InterfaceCallbackOnSuccess, OnFail or OnCancel carrying
     * interfaceName, so the page should pass a name it can match to this request.
     */
    @JavascriptInterface
    public void login(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().login(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Same flow as the overload above; extInfo is forwarded without being read here.
     */
    @JavascriptInterface
    public void login(String interfaceName, String extInfo) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().login(mAct, extInfo, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * The platform string is not checked here; the core receives it as given.
     */
    @JavascriptInterface
    public void quickLogin(String interfaceName, final String platform) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().quickLogin(mAct, platform, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * The token is not returned directly; it can only come back as the info string of the success
     * callback.
     */
    @JavascriptInterface
    public void getLatestLoginToken(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().getLatestLoginToken(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void guestBindingPopUp(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().guestBindingPopUp(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * The currency code is turned into a Currency before anything reaches the core, so a bad code
     * ends the request with a fail and the core is never called.
     */
    @JavascriptInterface
    public void payInApp(String interfaceName, final double productAmount,
                         final String currencyKey, final String gameName, final String roleServiceId,
                         final String roleServiceName, final String roleId, final String roleName, final int roleLevel,
                         final String cpOrderId, final String productDesc, final String productDetails,
                         final String customSdkKey, final String customSdkOrderId, final String cpTradeSn, final String extData) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Currency currency = getCurrency(currencyKey, interfaceName);
                // The fail has already been sent to the page by getCurrency, so the runnable only
                // has to stop.
                if (currency == null) {
                    return;
                }
                UnlockGame.getInstance().payInApp(mAct, productAmount, currency,
                        gameName, roleServiceId, roleServiceName, roleId, roleName, roleLevel,
                        cpOrderId, productDesc, productDetails, customSdkKey, customSdkOrderId, cpTradeSn, extData,
                        getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Runs the same steps and makes the same core call as payInApp.
     */
    @JavascriptInterface
    public void pay(String interfaceName, final double productAmount,
                         final String currencyKey, final String gameName, final String roleServiceId,
                         final String roleServiceName, final String roleId, final String roleName, final int roleLevel,
                         final String cpOrderId, final String productDesc, final String productDetails,
                         final String customSdkKey, final String customSdkOrderId, final String cpTradeSn, final String extData, final boolean test) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Currency currency = getCurrency(currencyKey, interfaceName);
                if (currency == null) {
                    return;
                }
                UnlockGame.getInstance().payInApp(mAct, productAmount, currency,
                        gameName, roleServiceId, roleServiceName, roleId, roleName, roleLevel,
                        cpOrderId, productDesc, productDetails, customSdkKey, customSdkOrderId, cpTradeSn, extData,
                        getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Deprecated, yet still forwarded to the core like the other report calls.
     */
    @JavascriptInterface
    @Deprecated
    public void reportServerSelect(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportServerSelect(mAct, gameName, roleServiceId, roleServiceName, getSDKCallback(interfaceName));
            }
        });
    }


    @JavascriptInterface
    public void reportServerEnter(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportServerEnter(mAct, gameName, roleServiceId, roleServiceName, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * This and the report methods after it share one shape: the role fields are passed to the core
     * unchanged, and the outcome returns through getSDKCallback tagged with interfaceName.
     */
    @JavascriptInterface
    public void reportRoleCreate(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                 final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleCreate(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleEnter(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleEnter(mAct, gameName, roleServiceId, roleServiceName,
                        roleId, roleName, roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleLevelUp(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                 final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleLevelUp(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleCompleteNewbie(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                  final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleCompleteNewbie(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleCompleteAllDailyTask(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                  final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleCompleteAllDailyTask(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleJoinGameGuild(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                  final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleJoinGameGuild(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void reportRoleQuit(String interfaceName, final String gameName, final String roleServiceId, final String roleServiceName,
                                        final String roleId, final String roleName, final int roleLevel) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().reportRoleQuit(mAct, gameName, roleServiceId, roleServiceName, roleId, roleName,
                        roleLevel, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Content and hashtag are forwarded as given; the result arrives through the generic callback.
     */
    @JavascriptInterface
    public void shareTextDialogPopUp(String interfaceName, final String content, final String hashTag) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().shareTextDialogPopUp(mAct, content, hashTag, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Takes no callback name, so the page learns nothing about how the dialog ends.
     */
    @JavascriptInterface
    public void feedBackDialogPopUp() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().feedBackDialogPopUp(mAct);
            }
        });
    }

    /**
     * Uses the exit-game callback, whose three outcomes each call a different page function.
     */
    @JavascriptInterface
    public void exitGameDialogPopUp(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().exitGameDialogPopUp(mAct, getSDKExitGameCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void appGuestLogin(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().appGuestLogin(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Not posted: the core call runs on the bridge thread, and its boolean becomes the return
     * value of the page's call at once.
     */
    @JavascriptInterface
    public boolean clearAppGuestInfo() {
        return UnlockGame.getInstance().clearAppGuestInfo(mAct);
    }

    /**
     * The account key is forwarded untouched; the result arrives through the generic callback.
     */
    @JavascriptInterface
    public void importTakeOver(String interfaceName, final String accountKey) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().importTakeOver(mAct, accountKey, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void userServiceTermPopUp(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().userServiceTermPopUp(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void askClearAppGuestInfoPopUp(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().askClearAppGuestInfoPopUp(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    public void appUserCenterPopUp(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().appUserCenterPopUp(mAct, getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * 预连广告视频
     *
     * @param interfaceName 回调接口
     */
    @JavascriptInterface
    public void advertReady(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Ad events come back through getSDKAdsListener, tagged with this interfaceName.
                UnlockGame.getInstance().advertReady(mAct, getSDKAdsListener(interfaceName));
            }
        });
    }

    /**
     * 显示广告视频
     *
     */
    @JavascriptInterface
    public void advertShow() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().advertShow(mAct);
            }
        });
    }

    /**
     * 录屏初始化
     *
     * @param interfaceName 回调接口
     */
    @JavascriptInterface
    public void recordScreenInit(String interfaceName) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The record listener is handed over here, so later recording events for this
                // session carry this interfaceName.
                final boolean isInit = UnlockGame.getInstance().recordScreenInit(mAct, getSDKRecordListener(interfaceName));
                // The init result is posted as a separate UI task. It reaches the page only after
                // recordScreenInit has returned, and after any listener events the core posted
                // during that call.
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        // isInit is joined as a bare true or false, so the page gets a boolean
                        // rather than a string.
                        mWebView.loadUrl(HEAD_JAVASCRIPT + SDK_PREFIX + "InterfaceRecordListenerOnRecordInit('" + escapeJs(interfaceName) + "'," + isInit + ")");
                    }
                });
            }
        });
    }

    /**
     * 开始录屏
     *
     */
    @JavascriptInterface
    public void recordScreenStart() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Takes no callback name; any progress reported to the page must come through
                // listeners the core already holds.
                UnlockGame.getInstance().recordScreenStart(mAct);
            }
        });
    }

    /**
     * 恢复录屏
     *
     */
    @JavascriptInterface
    public void recordScreenResume() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().recordScreenResume(mAct);
            }
        });
    }

    /**
     * 暂停录屏
     *
     */
    @JavascriptInterface
    public void recordScreenPause() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().recordScreenPause(mAct);
            }
        });
    }

    /**
     * 停止录屏
     *
     */
    @JavascriptInterface
    public void recordScreenStop() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().recordScreenStop(mAct);
            }
        });
    }

    /**
     * 录屏
     *
     */
    @JavascriptInterface
    public void recordScreenExecute() {
        // The flag counts only calls of this method; recordScreenStart and recordScreenStop called
        // directly leave it unchanged.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Each call toggles: the first starts recording, the next stops it.
                if (!isRecordScreenExecute) {
                    UnlockGame.getInstance().recordScreenStart(mAct);
                } else {
                    UnlockGame.getInstance().recordScreenStop(mAct);
                }
                isRecordScreenExecute = !isRecordScreenExecute;
            }
        });
    }

    /**
     * 打开网页链接
     *
     */
    @JavascriptInterface
    public void openLinks(final String linksUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The URL from the page is passed to the core as given, without any check here.
                UnlockGame.getInstance().openLinks(mAct, linksUrl);
            }
        });
    }

    /**
     * 打开Google Play
     *
     */
    @JavascriptInterface
    public void openGooglePlayStore() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().openGooglePlayStore(mAct);
            }
        });
    }

    /**
     * 打开Facebook官方页面
     *
     */
    @JavascriptInterface
    public void openFacebookPage(final String pageId) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The page id is forwarded as given; no result is reported back.
                UnlockGame.getInstance().openFacebookPage(mAct, pageId);
            }
        });
    }

    /**
     * 打开更多游戏
     *
     */
    @JavascriptInterface
    public void openMoreGame() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().openMoreGame(mAct);
            }
        });
    }

    /**
     * 五星好评弹窗
     */
    @JavascriptInterface
    public void fiveStarPraiseDialogPopUp() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().fiveStarPraiseDialogPopUp(mAct);
            }
        });
    }

    /**
     * 获取游戏的邀请分享链接
     */
    @JavascriptInterface
    public String getGameInviteShareLink(String gameName, String roleServiceId,
                                               String roleId, String roleName, int roleLevel,
                                               String extData) {
        // Runs on the bridge thread and returns the link straight to the page as the call's
        // result.
        return UnlockGame.getInstance().getGameInviteShareLink(mAct, gameName, roleServiceId,
                roleId, roleName, roleLevel, extData);
    }

    /**
     * 获取当前角色是否符合 VIP 等级要求
     */
    @JavascriptInterface
    public boolean getCurrentRoleVipLevelCompliance() {
        // Answered synchronously, with no post to the UI thread.
        return UnlockGame.getInstance().getCurrentRoleVipLevelCompliance();
    }

    /**
     * 获取 SDK 启动数据信息（JSON）
     */
    @JavascriptInterface
    public String getAppLaunchDataInfo() {
        // Called on the bridge thread rather than posted, because the value must be returned from
        // this call.
        AppLaunchDataInfo appLaunchDataInfo = UnlockGame.getInstance().getAppLaunchDataInfo(mAct);
        // Gson serializes the object into the JSON string the page receives; a null object gives
        // the text "null".
        return new Gson().toJson(appLaunchDataInfo);
    }

    /**
     * 请求权限
     */
    @JavascriptInterface
    public void requestPermissions(final String interfaceName, final int requestCode,
                                         final String[] permissions, final String reason,
                                         final boolean isNecessary) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The permission array and request code come from the page and are forwarded
                // without checks; the result goes through the generic callback.
                UnlockGame.getInstance().requestPermissions(mAct, requestCode, permissions, reason, isNecessary,
                        getSDKCallback(interfaceName));
            }
        });

    }

    /**
     * 喜欢一个 Facebook 粉丝页面
     */
    @JavascriptInterface
    public boolean fbLikeFanPage() {
        // Synchronous: the core call runs on the bridge thread and its boolean goes straight back
        // to the page.
        return UnlockGame.getInstance().fbLikeFanPage(mAct);
    }

    /**
     * 分享一个 Facebook 链接
     */
    @JavascriptInterface
    public void fbShareLink(String interfaceName, String contentUrl, String hashTag) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The outcome of the share comes back through the generic callback.
                UnlockGame.getInstance().fbShareLink(mAct, 0, contentUrl, hashTag,
                        getSDKCallback(interfaceName));
            }
        });
    }

    /**
     * Tweet 消息
     */
    @JavascriptInterface
    public void twComposeTweets(String interfaceName, String text, String hashTag, boolean isDarkTheme) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The single hashtag is wrapped into a one-element array; a null hashTag gives an
                // array holding null, not an empty array.
                UnlockGame.getInstance().twComposeTweets(mAct, text, null, new String[]{hashTag}, isDarkTheme,
                        getSDKCallback(interfaceName));
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void cdnResourcesRequestFlowLaunch(String jsonFilePathUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Deprecated, yet still forwarded to the core.
                UnlockGame.getInstance().cdnResourcesRequestFlowLaunch(mAct, jsonFilePathUrl);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void cdnResourcesRequestFlowComplete(String jsonFilePathUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().cdnResourcesRequestFlowComplete(mAct, jsonFilePathUrl);
            }
        });
    }

    @JavascriptInterface
    public void cdnResourcesRequestFlowError(String jsonFilePathUrl, String errMsg) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Both strings are forwarded as given; nothing is reported back to the page.
                UnlockGame.getInstance().cdnResourcesRequestFlowError(mAct, jsonFilePathUrl, errMsg);
            }
        });
    }

    @JavascriptInterface
    public void reportCdnResourcesInfo(String jsonFilePathUrl, String extData) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().cdnResourcesRequestFlowError(mAct, jsonFilePathUrl, extData);
            }
        });
    }

    /**
     * 本地调用页面中的 JS 函数
     */
    void onJsFunctionCalled(final String jsFunctionName, final String jsParams) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // No prefix is added and nothing is escaped. jsParams must already be valid
                // argument text, so ("onResume", "'a',1") loads "javascript:onResume('a',1)".
                mWebView.loadUrl(HEAD_JAVASCRIPT + jsFunctionName + "(" + jsParams + ")");
            }
        });
    }

    // ------------------------------ 内部功能方法 -------------------------

    /**
     * The currency of an ISO 4217 code; for an unknown code or null (Currency.getInstance throws)
     * the page gets a fail and null is returned.
     */
    private Currency getCurrency(String currencyKey, String interfaceName) {
        try {
            return Currency.getInstance(currencyKey);
        } catch (IllegalArgumentException | NullPointerException e) {
            // onError posts the fail to the page with this interfaceName, so the page can match it
            // to its pay request.
            getSDKCallback(interfaceName).onError(ErrorCodes.INCORRECT_PARAMETERS);
            return null;
        }
    }

    private UnlockGame.Callback<String> getSDKCallback(final String interfaceName) {
        // One callback object per request. The interface name is sent back with each outcome so
        // the page can tell which call finished. Each outcome is posted to the WebView, as the
        // core may answer from a network thread.
        return new UnlockGame.Callback<String>() {

            @Override
            public void onSuccess(final String info) {
                postHandle(new Runnable() { @Override public void run() {
                // The literal "javascript:" is the same text as HEAD_JAVASCRIPT. Both the name and
                // the info string are escaped, because either can hold quotes.
                mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceCallbackOnSuccess('"+escapeJs(interfaceName)+"','"+escapeJs(info)+"')");
                }});
            }

            @Override
            public void onError(final ErrorInfo e) {
                postHandle(new Runnable() { @Override public void run() {
                // The state is joined unquoted and the message quoted. A state 5 with message
                // "bad" for request "login1" runs InterfaceCallbackOnFail('login1',5,'bad').
                mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceCallbackOnFail('"+escapeJs(interfaceName)+"',"+e.getState()+",'"+escapeJs(e.getMsg())+"')");
                }});

            }

            @Override
            public void onCancel() {
                postHandle(new Runnable() { @Override public void run() {
                mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceCallbackOnCancel('"+escapeJs(interfaceName)+"')");
                }});
            }
        };
    }

    /**
     * A fresh object per request, tied to interfaceName. onExitGame, onReturnGame and onCancel
     * each call their own page function, and onReturnGame adds its flag as a bare boolean.
     */
    private UnlockGame.ExitGameCallback getSDKExitGameCallback(final String interfaceName) {
        return new UnlockGame.ExitGameCallback() {
            @Override
            public void onExitGame() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceExitGameCallbackOnExitGame('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onReturnGame(final boolean isRealClose) {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceExitGameCallbackOnReturnGame('"+escapeJs(interfaceName)+"',"+isRealClose+")");
                    }
                });
            }

            @Override
            public void onCancel() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceExitGameCallbackOnCancel('"+escapeJs(interfaceName)+"')");
                    }
                });

            }
        };
    }


    /**
     * Ignores a null runnable. Otherwise it queues the runnable on the WebView's UI thread, which
     * lets listeners be called from any thread. Even a call made on the UI thread is deferred to a
     * later task rather than run at once.
     */
    private void postHandle(Runnable r) {
        if (r == null) {
            return;
        }

        mWebView.post(r);

    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        // The extra 16 chars give room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * A fresh listener per request. Pop-up, recovery and error each call their own page function
     * with interfaceName, and the error adds state and message the same way the generic fail does.
     */
    private UnlockGame.SplashListener getSDKSplashListener(final String interfaceName){
        return new UnlockGame.SplashListener() {
            @Override
            public void onPopUp() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceSplashListenerOnPopUp('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onRecoUp() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceSplashListenerOnRecoUp('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo e) {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceSplashListenerOnFail('"+escapeJs(interfaceName)+"',"+e.getState()+",'"+escapeJs(e.getMsg())+"')");
                    }
                });
            }
        };
    }

    /**
     * A fresh listener per request, tied to interfaceName. onAdsReady and onAdsFinish add their
     * flag as a bare boolean after the name.
     */
    private UnlockGame.AdsListener getSDKAdsListener(final String interfaceName){
        return new UnlockGame.AdsListener() {
            @Override
            public void onAdsStart() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceAdsListenerOnAdsStart('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onAdsReady(final boolean isCached) {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceAdsListenerOnAdsReady('"+escapeJs(interfaceName)+"',"+isCached+")");
                    }
                });
            }

            @Override
            public void onAdsFinish(final boolean isSkip) {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceAdsListenerOnAdsFinish('"+escapeJs(interfaceName)+"',"+isSkip+")");
                    }
                });

            }

            @Override
            public void onAdsError() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceAdsListenerOnAdsError('"+escapeJs(interfaceName)+"')");
                    }
                });
            }
        };
    }

    /**
     * A fresh listener per recordScreenInit call, tied to interfaceName. Each recording state
     * calls its own page function.
     */
    private UnlockGame.RecordListener getSDKRecordListener(final String interfaceName){
        return new UnlockGame.RecordListener() {
            @Override
            public void onRecordStart() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceRecordListenerOnRecordStart('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onRecordResume() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceRecordListenerOnRecordResume('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onRecordPause() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceRecordListenerOnRecordPause('"+escapeJs(interfaceName)+"')");
                    }
                });
            }

            @Override
            public void onRecordStop(final String savePath) {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        // The save path is escaped like the name, so a null path reaches the page
                        // as the text "null".
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceRecordListenerOnRecordStop('"+escapeJs(interfaceName)+"','"+escapeJs(savePath)+"')");
                    }
                });
            }

            @Override
            public void onRecordError() {
                postHandle(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+SDK_PREFIX+"InterfaceRecordListenerOnRecordError('"+escapeJs(interfaceName)+"')");
                    }
                });
            }
        };
    }

}
