/* Stand-in for com.tencent.mm.opensdk.modelmsg.WXWebpageObject of the WeChat open SDK (it answers only to the WeChat app, so nothing can stand behind it here). */
package com.tencent.mm.opensdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String extInfo;
}
