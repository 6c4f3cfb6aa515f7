package com.p04.vertical.idle.mmorpg.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.unlockgame.UnlockGame;

/**
 * The activity WeChat answers the app's login and share requests to (WeChat looks it up as
 * "<package>.wxapi.WXEntryActivity"). It hands everything to the SDK and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives this activity as the event handler, so its answers come back to onReq
        // and onResp.
        UnlockGame.getInstance().WXAPIEventOnCreate(this, savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent rather than the one the activity
        // started with.
        setIntent(intent);
        UnlockGame.getInstance().WXAPIEventOnNewIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        UnlockGame.getInstance().WXAPIEventOnReq(this, req);
        // The activity only passes calls on, so it closes once the request has been handed over.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        UnlockGame.getInstance().WXAPIEventOnResp(this, resp);
        // The activity closes once the answer has been handed over.
        finish();
    }
}
