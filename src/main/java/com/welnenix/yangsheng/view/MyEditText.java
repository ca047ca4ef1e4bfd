/*
 * An EditText that puts a face code into its text at the cursor, covered by an ImageSpan, so the
 * picture shows while getText still holds the code.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可插入表情的输入框：表情以其编码（如"/01"）存入文字，显示为对应的表情图片
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在光标处插入表情
     *
     * @param faceCode 表情编码
     * @param resId    表情图片
     */
    public void insertPhoto(String faceCode, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // The image is 1.5 times the text size, so 32 px text gives a 48 px square.
        int size = (int) (getTextSize() * 1.5f);
        drawable.setBounds(0, 0, size, size);
        SpannableString face = new SpannableString(faceCode);
        face.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, faceCode.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getEditableText();
        // No selection gives -1, clamped to 0; min and max handle a selection made right to left,
        // and any selected text is replaced.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), face);
    }
}
