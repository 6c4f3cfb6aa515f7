/* Stand-in for com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here). */
package com.tencent.mm.opensdk.modelmsg;

public final class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    /** The page opened where mini programs are not supported. */
    public String webpageUrl;
    /** The mini program's original id. */
    public String userName;
    public String path;
}
