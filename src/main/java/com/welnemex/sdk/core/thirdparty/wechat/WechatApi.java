package com.welnemex.sdk.core.thirdparty.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixbevia.tools.log.BlackLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login and share. WeChat answers through the app's WXEntryActivity, which hands the
 * answer to onResp; each answer goes to the callback of the request with the same transaction.
 */
public class WechatApi extends BaseSdkApi {
    private static final String TAG = "WechatApi";
    /** The state of WeChat's own errors, as the login flows number them. */
    private static final int WECHAT_ERROR = -1005;
    /**
     * These are the errCode values WeChat returns for success and for a user cancel.
     */
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;
    /** WeChat takes thumbnails up to 32 KB. */
    private static final int THUMB_SIZE = 150;

    private static WechatApi instance = null;

    private IWXAPI api = null;
    /**
     * Maps a request's transaction to its caller's callback. Every access, including the counter
     * below, synchronizes on this map.
     */
    private final Map<String, ISDK.Callback<String>> callbacks = new HashMap<>();
    private int requests = 0;

    private WechatApi() {
        super();
    }

    public static WechatApi getInstance() {
        if (instance == null) {
            synchronized (WechatApi.class) {
                if (instance == null) {
                    instance = new WechatApi();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        String appId = GameConfig.getWechatAppId();
        api = WXAPIFactory.createWXAPI(app, appId, true);
        api.registerApp(appId);
    }

    @Override
    public boolean isClassRun(StackTraceElement stackElement, Class... classes) {
        try {
            return super.isClassRun(stackElement, WXAPIFactory.class, IWXAPI.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    // region WeChat callback activity

    public void onCreate(Activity activity, IWXAPIEventHandler eventHandler) {
        if (api != null && activity != null) {
            // WXEntryActivity passes its launch intent here and later intents through onNewIntent.
            // Both reach onReq and onResp through eventHandler.
            api.handleIntent(activity.getIntent(), eventHandler);
        }
    }

    public void onNewIntent(Activity activity, Intent intent, IWXAPIEventHandler eventHandler) {
        if (api != null) {
            api.handleIntent(intent, eventHandler);
        }
    }

    /**
     * Requests that WeChat sends to the game need nothing from the SDK.
     */
    public void onReq(Activity activity, BaseReq req) {
        BlackLog.showLogD(TAG, "onReq() type = " + (req != null ? req.getType() : "null"));
    }

    public void onResp(Activity activity, BaseResp resp) {
        if (resp == null) {
            return;
        }
        BlackLog.showLogD(TAG, "onResp() type = " + resp.getType() + " errCode = " + resp.errCode);
        ISDK.Callback<String> callback;
        synchronized (callbacks) {
            // The entry is removed so that each transaction is answered once. An answer with an
            // unknown or already answered transaction is dropped.
            callback = callbacks.remove(resp.transaction);
        }
        if (callback == null) {
            return;
        }
        if (resp.errCode == ERR_OK) {
            // A login answers with the code the server exchanges for the user's token.
            callback.onSuccess(resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : resp.transaction);
        } else if (resp.errCode == ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            // Every other errCode becomes WECHAT_ERROR, with WeChat's own code and text in the
            // message.
            callback.onError(new ErrorInfo(WECHAT_ERROR, "errCode:" + resp.errCode + " errStr:" + resp.errStr));
        }
    }

    // endregion

    public void startLogin(Context context, ISDK.Callback<String> callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        send(req, "login", callback);
    }

    // region share

    public void shareText(Activity activity, int scene, String text, ISDK.Callback<String> callback) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The text doubles as the message description.
        msg.description = text;
        sendMessage(msg, scene, null, "text", callback);
    }

    public void shareImage(Activity activity, int scene, Bitmap image, ISDK.Callback<String> callback) {
        // Only an image share needs a bitmap. The other shares accept a null thumb and send no
        // thumbnail.
        if (image == null) {
            if (callback != null) {
                callback.onError(ErrorCodes.INCORRECT_PARAMETERS);
            }
            return;
        }
        sendMessage(new WXMediaMessage(new WXImageObject(image)), scene, image, "image", callback);
    }

    public void shareMusic(Activity activity, int scene, String musicUrl, String musicDataUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        sendMessage(message(music, title, description), scene, thumb, "music", callback);
    }

    public void shareVideo(Activity activity, int scene, String videoUrl, String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        sendMessage(message(video, title, description), scene, thumb, "video", callback);
    }

    public void shareWebpage(Activity activity, int scene, String webpageUrl, String extInfo, String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        webpage.extInfo = extInfo;
        sendMessage(message(webpage, title, description), scene, thumb, "webpage", callback);
    }

    public void shareMiniProgram(Activity activity, int scene, String webpageUrl, String userName, String path, String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = userName;
        miniProgram.path = path;
        sendMessage(message(miniProgram, title, description), scene, thumb, "miniProgram", callback);
    }

    private static WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String description) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        return msg;
    }

    private void sendMessage(WXMediaMessage msg, int scene, Bitmap thumb, String kind, ISDK.Callback<String> callback) {
        if (thumb != null) {
            // The thumbnail is scaled to 150 by 150 whatever its aspect ratio, so a non-square
            // image is stretched.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        send(req, kind, callback);
    }

    // endregion

    private void send(BaseReq req, String kind, ISDK.Callback<String> callback) {
        // Index 3 because send sits below the public methods. Any method added between a caller
        // and here changes which frame is checked.
        if (!isClassRun(Thread.currentThread().getStackTrace()[3])) {
            if (callback != null) {
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            }
            return;
        }
        if (api == null) {
            if (callback != null) {
                callback.onError(ErrorCodes.THIRD_PARTY_NOT_INITIALIZED);
            }
            return;
        }
        synchronized (callbacks) {
            // The counter is bumped under the lock, so the third request, a login, gets "login3_"
            // followed by the current time in milliseconds, and no two requests share a
            // transaction.
            req.transaction = kind + (++requests) + "_" + System.currentTimeMillis();
            // A null callback still sends the request, but its answer is dropped in onResp.
            if (callback != null) {
                callbacks.put(req.transaction, callback);
            }
        }
        // A refused request is taken back out of the map before the error is reported. A request
        // WeChat accepts but never answers stays in the map.
        if (!api.sendReq(req)) {
            synchronized (callbacks) {
                callbacks.remove(req.transaction);
            }
            if (callback != null) {
                callback.onError(new ErrorInfo(WECHAT_ERROR, "WeChat did not take the request"));
            }
        }
    }
}
