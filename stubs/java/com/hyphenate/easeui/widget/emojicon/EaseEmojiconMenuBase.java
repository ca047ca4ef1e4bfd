// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase (kit missing from the
// tree): an emoji panel that tells its listener which emoji or the delete key was tapped.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseEmojiconMenuBase extends LinearLayout {
    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDeleteImageClicked();
    }

    protected EaseEmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context) {
        super(context);
    }

    public EaseEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }
}
