// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMVoiceMessageBody (not served by any registry).
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
