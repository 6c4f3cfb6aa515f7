/* Stand-in for com.tencent.mm.opensdk.modelmsg.WXVideoObject of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here). */
package com.tencent.mm.opensdk.modelmsg;

public final class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
