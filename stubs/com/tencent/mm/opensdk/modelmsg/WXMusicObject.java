/* Stand-in for com.tencent.mm.opensdk.modelmsg.WXMusicObject of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here). */
package com.tencent.mm.opensdk.modelmsg;

public final class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
