/*
 * Process-wide singleton that passes text and a stored Context to EaseSmileUtils, which swaps
 * smiley codes for images.
 */
package com.welnenix.yangsheng.shop.model;

import android.content.Context;

import com.hyphenate.easeui.utils.EaseSmileUtils;

/** 把文字里的表情代码 (聊天表情同一套) 换成表情图片. */
public class SmileyParser {
    private static SmileyParser sInstance;
    private final Context mContext;

    public SmileyParser(Context context) {
        // Prefers the application context, so the singleton does not hold on to an Activity; falls
        // back to the given context when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SmileyParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmileyParser(context);
        }
        return sInstance;
    }

    public CharSequence replace(CharSequence text) {
        return EaseSmileUtils.getSmiledText(mContext, text);
    }
}
