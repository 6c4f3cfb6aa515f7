/* Stand-in for com.tencent.mm.opensdk.modelmsg.WXTextObject of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here). */
package com.tencent.mm.opensdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
