/* Stand-in for com.facebook.share.model.ShareMedia (Facebook Android SDK): a photo or a video of a share. */
package com.facebook.share.model;

public abstract class ShareMedia {
}
