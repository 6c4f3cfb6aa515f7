/* Stand-in for com.facebook.share.model.ShareVideoContent (Facebook Android SDK): a video to post. */
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final String contentTitle;
    private final String contentDescription;
    private final SharePhoto previewPhoto;
    private final ShareVideo video;

    private ShareVideoContent(Builder b) {
        super(null, b.hashtag);
        contentTitle = b.contentTitle;
        contentDescription = b.contentDescription;
        previewPhoto = b.previewPhoto;
        video = b.video;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public SharePhoto getPreviewPhoto() {
        return previewPhoto;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static class Builder {
        private String contentTitle;
        private String contentDescription;
        private SharePhoto previewPhoto;
        private ShareVideo video;
        private ShareHashtag hashtag;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
