/*
 * Sets up a WebView that hosts an H5 game page and links it to native code through a JavaScript
 * bridge object. Each constructor installs a navigation client and a chrome client, then applies
 * the settings and the bridge. Links on the game's own scheme and host load in this view, and
 * other links are sent out as view intents. While a static flag shared by every instance is on,
 * http and https requests are answered from APK assets laid out as host/path, with a network
 * fallback. Window open and close events go to an optional listener, tagged with this view's
 * level, and page alert and confirm calls become native dialogs.
 */
package com.welnemex.sdk.h5.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.h5.GameApplication;
import com.welnemex.sdk.h5.crash.CrashUtils;

import java.io.InputStream;
import java.net.URLConnection;

/**
* desc : 웹뷰 설정
*/
public class H5WebView extends WebView
{
    private static final String TAG = "H5";
    /**
     * Dialogs, external intents, storage directories and the bridge all use this activity,
     * including when the view itself is built on the application context.
     */
    private Activity mAct;

    /**
     * This stays null until a listener is set, and each window callback checks for null before
     * using it.
     */
    private BrowserView.WindowChangeListener mListener;

    public void setWindowChangeListener(BrowserView.WindowChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * This value prefixes every log line and is passed to the window listener so it can tell
     * nested views apart. The one-argument constructor leaves it at 0.
     */
    private int mLevel = 0;
    /**
     * initSetting appends this to the user agent, and because initSetting runs from the
     * constructor, it uses the value this initializer gives.
     */
    String APP_NAME_UA = "";

    public H5WebView(Activity activity)
    {
        // This builds the view on the activity itself.
        super(activity);

        mAct = activity;
        initWebViewClient();
        initWebChromeClient();

        setClickable(true);

        initSetting(new JavaScriptFunction(activity, this));
    }

    public H5WebView(Activity activity, int level)
    {
        // This builds the view on the application context, while dialogs and intents still go
        // through mAct.
        super(activity.getApplicationContext());

        mAct = activity;
        mLevel = level;

        initWebViewClient();
        initWebChromeClient();

        setClickable(true);

        initSetting(new JavaScriptFunction(activity, this));
    }

    private void initWebViewClient()
    {
        setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                BlackLog.showLogD(TAG, mLevel + " shouldOverrideUrlLoading -> url:" + url);

                // Only the game's own pages (the configured page's scheme and host) load in this view,
                // which carries the bridge; any other link goes to the app that handles it.
                Uri game = Uri.parse(GameApplication.getH5GameConfig().getH5GameHtml());
                Uri uri = Uri.parse(url);
                if (TextUtils.equals(game.getScheme(), uri.getScheme()) && TextUtils.equals(game.getAuthority(), uri.getAuthority()))
                {
                    view.loadUrl(url);
                } else
                {
                    try
                    {
                        // Handing the URI to ACTION_VIEW lets the system pick the app. If no app
                        // can handle it, the link is only logged and nothing loads.
                        mAct.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e)
                    {
                        BlackLog.showLogE(TAG, mLevel + " shouldOverrideUrlLoading no app for -> url:" + url);
                    }
                }
                // This returns true because both branches have already handled the URL. Returning
                // false would make the WebView also load external links itself.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {

                BlackLog.showLogD(TAG, mLevel + " onLoadResource -> url:" + url);
                super.onLoadResource(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                BlackLog.showLogD(TAG, mLevel + " onPageStarted -> url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                BlackLog.showLogD(TAG, mLevel + " onPageFinished -> url:" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request)
            {
                BlackLog.showLogD(TAG, mLevel + " shouldInterceptRequest called");
                // The platform calls this request-based overload from API 21. The version checks
                // keep each of the two overloads to its own API range.
                if (isShouldInterceptRequest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    String requestUrl = request.getUrl().toString();

                    BlackLog.showLogD(TAG, mLevel + " shouldInterceptRequest -> requestUrl:" + requestUrl);
                    WebResourceResponse assets = getWebResourceResponse(requestUrl);

                    if (assets != null)
                        return assets;
                }
                // A null result from the asset lookup falls through here, so the request goes to
                // the network.
                return super.shouldInterceptRequest(view, request);
            }

            // Devices below API 21 call this URL-string overload instead.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                BlackLog.showLogD(TAG, mLevel + " shouldInterceptRequest [old] -> url:" + url);
                if (isShouldInterceptRequest && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    WebResourceResponse assets = getWebResourceResponse(url);
                    if (assets != null)
                        return assets;
                }
                return super.shouldInterceptRequest(view, url);
            }

            private WebResourceResponse getWebResourceResponse(String requestUrl)
            {
                String replace_url = "";

                // Only http and https URLs are mapped to assets. Any other scheme returns null and
                // is loaded normally.
                if (requestUrl.startsWith("https://"))
                {
                    replace_url = requestUrl.replace("https://", "");
                } else if (requestUrl.startsWith("http://"))
                {
                    replace_url = requestUrl.replace("http://", "");
                } else
                {
                    return null;
                }

                BlackLog.showLogD(TAG, mLevel + " WebResourceRequest replace urlPath -> " + replace_url);

                int slashAfter = replace_url.lastIndexOf("/");
                int index = replace_url.indexOf("?", slashAfter);

                if (index >= 0)
                {
                    replace_url = replace_url.substring(0, index);
                }

                try
                {
                    // A missing asset throws here, and the catch below turns that into a null
                    // result.
                    InputStream in = getContext().getAssets().open(replace_url);
                    BlackLog.showLogI(TAG, mLevel + " WebResourceRequest in.available() -> " + in.available());
                    BlackLog.showLogI(TAG, mLevel + " WebResourceRequest assetsPath -> " + replace_url);

                    // The interception level decides how long serving lasts. At 0, the first asset
                    // served switches interception off for every instance. Above 0 it stays on,
                    // and below 0 it was never on.
                    if (GameApplication.getH5GameConfig().getInterceptRequestLevel() <= 0)
                    {
                        isShouldInterceptRequest = false;
                        BlackLog.showLogI(TAG, mLevel + " WebResourceRequest isShouldInterceptRequest -> " + isShouldInterceptRequest);
                    }
                    // The MIME type is guessed from the file extension, so main.js gives a script
                    // type. A name the guess can't resolve falls back to the script type.
                    String mimeType = URLConnection.guessContentTypeFromName(replace_url);
                    // The open stream is passed to the WebView, which reads the body from it.
                    return new WebResourceResponse(mimeType != null ? mimeType : "application/x-javascript", "utf-8", in);
                } catch (Exception e)
                {
                    BlackLog.showLogE(TAG, mLevel + " WebResourceRequest IOException -> " + e.toString());
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    private void initWebChromeClient()
    {
        setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                BlackLog.showLogD(TAG, mLevel + " onProgressChanged -> progress = " + newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                BlackLog.showLogD(TAG, mLevel + " onCreateWindow isDialog = " + isDialog + " isUserGesture = " + isUserGesture + " Message = " + resultMsg.toString());

                // Dialog windows always take the default path, so only plain new windows are
                // offered to the listener.
                if (!isDialog)
                {
                    if(mListener != null)
                    {
                        // If the listener returns true, it has taken resultMsg to supply the new
                        // window. If it returns false, the default handling runs.
                        if (mListener.onShowWebView(mLevel, resultMsg))
                        {
                            return true;
                        }
                    }
                }

                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window)
            {
                super.onCloseWindow(window);
                BlackLog.showLogD(TAG, mLevel + " onCloseWindow");

                if (mListener != null)
                {
                    // The level tells the owner which nested view has closed.
                    mListener.onCloseWebView(mLevel);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                // The dialog is built on the activity because it needs a window to attach to.
                AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                    }
                });
                // Making the dialog non-cancelable means OK is the only way to close it, so
                // result.confirm() is always reached and the page's alert() returns.
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();

                // Returning true tells the WebView that this handler answers the JsResult.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

                builder.setMessage(message);

                // OK makes the page's confirm() return true.
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        result.confirm();
                    }
                });

                // Cancel makes the page's confirm() return false.
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        result.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                // Back or a tap outside answers the page's confirm() as cancelled.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialoginterface)
                    {
                        result.cancel();
                    }
                });
                dialog.show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                // Prompts and before-unload checks fall back to the WebView's default handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
            {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });
    }

    /**
     * This flag is static, so it is evaluated once from the config when the class loads and is
     * shared by every instance. It is on when the interception level is 0 or above.
     */
    private static boolean isShouldInterceptRequest = (GameApplication.getH5GameConfig().getInterceptRequestLevel() >= 0) ? true : false;

    private void initSetting(JavaScriptFunction jsi)
    {

        getSettings().setDisplayZoomControls(false);

        getSettings().setDefaultTextEncodingName("UTF-8");

        // The platform's original user agent is logged and given to crash reporting before
        // anything is appended to it.
        String userAgent = getSettings().getUserAgentString();
        CustomLog.showLogI("userAgentString -> " + userAgent);
        CrashUtils.setWebViewUserAgent(userAgent);

        getSettings().setUserAgentString(userAgent + APP_NAME_UA);
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);

        getSettings().setSupportMultipleWindows(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowFileAccess(false);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        getSettings().setAppCacheEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setGeolocationEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The app cache, database and geolocation stores each go in their own private app
        // directory.
        getSettings().setAppCachePath(mAct.getDir("appcache", Context.MODE_PRIVATE).getPath());
        getSettings().setDatabasePath(mAct.getDir("databases", Context.MODE_PRIVATE).getPath());
        getSettings().setGeolocationDatabasePath(mAct.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // file:///android_asset pages still load; no file page's script reads files or other origins.
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);

        // The configured prefix becomes the global JavaScript name under which the page reaches
        // the bridge object.
        String jsPrefix = GameApplication.getH5GameConfig().getJavascriptPrefix();

        // Without a prefix the bridge is not added, and only a failure is logged.
        if (jsi != null && !TextUtils.isEmpty(jsPrefix))
        {
            this.addJavascriptInterface(jsi, jsPrefix);
            BlackLog.showLogD(TAG, mLevel + " addJavascriptInterface Success");
        } else {
            BlackLog.showLogE(TAG, mLevel + " addJavascriptInterface Fail");
        }

        // Below API 21, CookieSyncManager must have an instance created before getInstance() is
        // used, and startSync keeps cookies flushed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            CookieSyncManager.createInstance(mAct);
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().startSync();
        }
    }
}
