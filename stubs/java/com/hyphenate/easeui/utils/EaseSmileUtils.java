// Stand-in for the EaseUI kit's com.hyphenate.easeui.utils.EaseSmileUtils (kit missing from the tree):
// shows each emoji text of the built-in set as its picture.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getData()) {
            String emojiText = emojicon.getEmojiText();
            for (int i = plain.indexOf(emojiText); i >= 0; i = plain.indexOf(emojiText, i + emojiText.length())) {
                spannable.setSpan(new ImageSpan(context, emojicon.getIcon()), i, i + emojiText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
