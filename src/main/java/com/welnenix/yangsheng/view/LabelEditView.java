/*
 * Shows a labelled edit text with a clear button, inflated from view_label_edit. The constructor
 * inflates first and then applies android-namespace attributes. text sets the label, while
 * enabled, hint, inputType and maxLength configure the edit text. "@id" references are resolved
 * through getString, and inputType and maxLength may be decimal or 0x hex. The clear button always
 * empties the field, and setEnabled switches the field and the button together.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class LabelEditView extends LinearLayout implements View.OnClickListener {
    private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";

    private TextView mTextView = null;
    private EditText mEditText = null;

    public LabelEditView(Context context) {
        this(context, null);
    }

    public LabelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must come first because readAttrs writes into the inflated children. A null
        // attrs, as from the one-argument constructor, skips attribute parsing.
        initView();
        readAttrs(attrs);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_label_edit, this, true);

        mTextView = (TextView)findViewById(R.id.text_view);
        mEditText = (EditText)findViewById(R.id.edit_text);
        findViewById(R.id.clear_button).setOnClickListener(this);
    }

    private void readAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        String value = attrs.getAttributeValue(NAMESPACE, "text");
        if (value != null && value.startsWith("@")) {
            int resId = Integer.valueOf(value.substring(1));
            value = getContext().getString(resId);
        }
        mTextView.setText(value);

        boolean attributeBooleanValue = attrs.getAttributeBooleanValue(NAMESPACE, "enabled", true);
        mEditText.setEnabled(attributeBooleanValue);

        value = attrs.getAttributeValue(NAMESPACE, "hint");
        if (value != null && value.startsWith("@")) {
            int resId = Integer.valueOf(value.substring(1));
            value = getContext().getString(resId);
        }
        mEditText.setHint(value);

        value = attrs.getAttributeValue(NAMESPACE, "inputType");
        if (value != null && value.startsWith("@")) {
            int resId = Integer.valueOf(value.substring(1));
            value = getContext().getString(resId);
        }
        if (value != null) {
            int radix = 10;
            // For example, "0x10" parses as 16, and "16" also gives 16.
            if (value.startsWith("0x")) {
                radix = 16;
                value = value.substring(2);
            }
            int type = Integer.valueOf(value, radix);
            mEditText.setInputType(type);
        }

        value = attrs.getAttributeValue(NAMESPACE, "maxLength");
        if (value != null && value.startsWith("@")) {
            int resId = Integer.valueOf(value.substring(1));
            value = getContext().getString(resId);
        }
        if (value != null) {
            int radix = 10;
            if (value.startsWith("0x")) {
                radix = 16;
                value = value.substring(2);
            }
            int length = Integer.valueOf(value, radix);
            // Replaces any filters already on the field.
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length)});
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.clear_button:
                // There is no delegation hook here, so the click always clears the field.
                mEditText.setText(null);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
        findViewById(R.id.clear_button).setEnabled(enabled);
    }

    public void setText(String str) {
        mEditText.setText(str);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditBackground(int color){
        // Takes a resource id, passed to setBackgroundResource.
        mEditText.setBackgroundResource(color);
    }
}
