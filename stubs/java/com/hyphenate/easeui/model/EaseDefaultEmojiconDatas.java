// Stand-in for the EaseUI kit's com.hyphenate.easeui.model.EaseDefaultEmojiconDatas (kit missing from the tree):
// the built-in emoji set (drawables ee_1 … ee_16).
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseDefaultEmojiconDatas {
    private static final String[] TEXTS = {
            "[微笑]", "[大笑]", "[害羞]", "[眨眼]", "[得意]", "[惊讶]", "[流泪]", "[生气]",
            "[难过]", "[疑问]", "[睡觉]", "[再见]", "[强]", "[握手]", "[爱心]", "[玫瑰]"};
    private static final int[] ICONS = {
            R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
            R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8,
            R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12,
            R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15, R.drawable.ee_16};

    public static EaseEmojicon[] getData() {
        EaseEmojicon[] data = new EaseEmojicon[TEXTS.length];
        for (int i = 0; i < TEXTS.length; i++) {
            data[i] = new EaseEmojicon(ICONS[i], TEXTS[i]);
        }
        return data;
    }
}
