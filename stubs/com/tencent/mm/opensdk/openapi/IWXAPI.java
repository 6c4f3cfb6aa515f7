/* Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here): the app's line to WeChat; see WXAPIFactory. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
