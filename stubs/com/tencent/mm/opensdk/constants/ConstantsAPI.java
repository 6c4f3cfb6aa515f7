/* Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here): the request and answer types. */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
