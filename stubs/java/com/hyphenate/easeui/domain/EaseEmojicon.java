// Stand-in for the EaseUI kit's com.hyphenate.easeui.domain.EaseEmojicon (kit missing from the tree):
// one emoji, its picture and the text that stands for it in a message.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private final int icon;
    private final String emojiText;

    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
