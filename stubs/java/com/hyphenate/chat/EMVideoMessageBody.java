// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMVideoMessageBody (not served by any registry).
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbPath;
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration) {
        super(new File(videoPath));
        this.thumbPath = thumbPath;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return new File(thumbPath).toURI().toString();
    }
}
