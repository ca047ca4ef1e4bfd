// Stand-in for the EaseUI kit's com.hyphenate.easeui.domain.EaseEmojiconGroupEntity (kit missing from the tree).
package com.hyphenate.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private final int icon;
    private final List<EaseEmojicon> emojiconList;

    public EaseEmojiconGroupEntity(int icon, List<EaseEmojicon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
    }

    public int getIcon() {
        return icon;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }
}
