// Stand-in for the Facebook SDK's SharePhotoContent (4.x): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        // The content URL is always null here, unlike the SDK, whose photo content builder can set
        // one.
        super(null);
        this.photos = Collections.unmodifiableList(photos);
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhotos(List<SharePhoto> list) {
            if (list != null) {
                for (SharePhoto photo : list) {
                    if (photo != null) {
                        photos.add(photo);
                    }
                }
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
