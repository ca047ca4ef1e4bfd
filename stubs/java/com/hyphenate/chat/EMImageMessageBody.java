// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMImageMessageBody (not served by any registry).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : getRemoteUrl();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
