/*
 * Wraps an inflated EditText and a clear ImageButton in one view. The wrapper watches its own
 * editor and shows the button only while the text is not empty. Tapping the button empties the
 * text, and that change hides the button again through the same watcher. getEditor gives callers
 * the inner field.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.welnenix.yangsheng.R;

public class CustomEditText extends FrameLayout implements TextWatcher{

    private ImageButton mClearButton;
    private EditText mEditor;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditText getEditor(){
        return mEditor;
    }

    public void hideSearchIcon(){//设置输入框左边图标
        // Removes all four compound drawables of the editor, not only the left one.
        mEditor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_edit_text, null);
        mClearButton = (ImageButton) view.findViewById(R.id.btn_clear);
        mEditor = (EditText) view.findViewById(R.id.editor);
        // Until the first text change, the button keeps whatever visibility the layout gives it.
        mEditor.addTextChangedListener(this);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which then hides the button.
                mEditor.setText("");
            }
        });
        this.addView(view);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, whether typed or set from code, so the button follows the final
        // text.
        if(s == null || s.length() == 0){
            mClearButton.setVisibility(GONE);
        }else{
            mClearButton.setVisibility(VISIBLE);
        }
    }
}
