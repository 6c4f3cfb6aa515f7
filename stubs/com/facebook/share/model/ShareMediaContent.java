/* Stand-in for com.facebook.share.model.ShareMediaContent (Facebook Android SDK): photos and videos to post. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(List<ShareMedia> media, ShareHashtag hashtag) {
        super(null, hashtag);
        this.media = media;
    }

    public List<ShareMedia> getMedia() {
        return media;
    }

    public static class Builder {
        private final List<ShareMedia> media = new ArrayList<>();
        private ShareHashtag hashtag;

        public Builder addMedium(ShareMedia medium) {
            media.add(medium);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(new ArrayList<>(media), hashtag);
        }
    }
}
