/*
 * Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory of the WeChat open SDK (it answers only
 * to the WeChat app, so nothing can stand behind it here). The IWXAPI it makes plays the WeChat
 * app: sendReq keeps the request (getLastRequest, for a test to read) and answers as WeChat does,
 * by starting the app's "<package>.wxapi.WXEntryActivity" with the answer, which handleIntent reads
 * back for the activity's IWXAPIEventHandler. A login signs in as the user that a run or a test
 * names with setSignInUser, with a code made from that name and the WeChat app id (Base64url of
 * "name:appId"); with no user named the answer is a user who cancelled. A share answers success.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.nio.charset.StandardCharsets;

public final class WXAPIFactory {
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String CODE = "_wxapi_sendauth_resp_token";
    private static final String STATE = "_wxapi_sendauth_resp_state";

    private static volatile String user;
    private static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    /** Run or test only: the WeChat user who signs in (null = the user cancels). */
    public static void setSignInUser(String name) {
        user = name;
    }

    /** The request sent last. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /**
     * checkSignature is ignored in this stub; the WeChat SDK uses it to check the WeChat app's
     * signature before it talks to it.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored in this stub, so the appId given to createWXAPI stays the one
                // used; the WeChat SDK registers the id passed here.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req.getType())
                        .putExtra(TRANSACTION, req.transaction)
                        .putExtra(ERR_CODE, ERR_OK);
                if (req instanceof SendAuth.Req) {
                    String name = user;
                    if (name == null || name.isEmpty()) {
                        answer.putExtra(ERR_CODE, ERR_USER_CANCEL);
                    } else {
                        answer.putExtra(CODE, Base64.encodeToString((name + ":" + appId).getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP | Base64.URL_SAFE)).putExtra(STATE, ((SendAuth.Req) req).state);
                    }
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent != null ? intent.getIntExtra(TYPE, 0) : 0;
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, ERR_OK);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
