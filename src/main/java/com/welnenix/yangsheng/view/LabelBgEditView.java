/*
 * Builds an input row from view_bglab_edit, with a label or image on one side, an edit text and a
 * clear button. The two-argument constructor inflates the children and then reads
 * android-namespace attributes, because readAttrs writes straight into the edit text. Clicking the
 * clear button empties the field, unless setClearImageResource(int, listener) has passed the click
 * to an outside listener. The other public methods pass styling, padding, filters and visibility
 * on to the child views. The TextWatcher callbacks are registered but do nothing.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class LabelBgEditView extends LinearLayout implements View.OnClickListener, TextWatcher {
    /**
     * Attributes are read from the standard Android namespace, so layouts set them as
     * android:hint, android:inputType and so on, not as custom attributes.
     */
    private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";

    private EditText mEditText = null;
    private TextView labelText;
    private ImageView mImage;
    private ImageView clearView;
    /**
     * Set once setClearImageResource(int, listener) is called and never reset. Together with
     * listener it decides whether the clear button clears the text or delegates the click.
     */
    private boolean otherListener;
    private View.OnClickListener listener;

    /**
     * Sentinel for setClearImageResource(int): passing it hides the clear button instead of
     * setting a background.
     */
    public final static int NONE = -10;

    public LabelBgEditView(Context context) {
        this(context, null);
    }

    public LabelBgEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before readAttrs, which uses mEditText. The one-argument constructor passes
        // null attrs, so readAttrs returns at once and the layout's defaults stand.
        initView();
        readAttrs(attrs);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bglab_edit, this, true);

        mEditText = (EditText) findViewById(R.id.edit_text);
        labelText = (TextView) findViewById(R.id.text_label);
        mEditText.addTextChangedListener(this);

        mImage = (ImageView) findViewById(R.id.image_view);
        clearView = (ImageView) findViewById(R.id.clear_button);
        clearView.setOnClickListener(this);
    }

    private void readAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // A missing android:enabled leaves the field enabled, because the default here is true.
        boolean attributeBooleanValue = attrs.getAttributeBooleanValue(NAMESPACE, "enabled", true);
        mEditText.setEnabled(attributeBooleanValue);

        String value = attrs.getAttributeValue(NAMESPACE, "hint");
        // A compiled layout reports a resource reference as "@" plus the decimal id, so "@123"
        // becomes id 123 and is resolved with getString. A literal string is used as it is, and a
        // null value clears any hint.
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
            // Accepts hex or decimal: "0x21" is parsed as 21 in base 16, giving 33, and "33" as 33
            // in base 10. Any other text throws NumberFormatException during construction.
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
            // setFilters replaces the whole filter array, so afterwards this length filter is the
            // only filter on the field.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.clear_button:
                // Delegates only when the flag is set and the listener is non-null. A null
                // listener passed to setClearImageResource falls back to clearing.
                if (otherListener && listener != null) {
                    listener.onClick(view);
                } else {
                    mEditText.setText(null);
                }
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

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setEditTextBackground(int color) {
        mEditText.setBackgroundResource(color);
    }

    public void setImagePadding(int left, int top, int right, int bottom) {
        mImage.setPadding(left, top, right, bottom);
    }

    public void setImageBackgroundResource(int color) {
        mImage.setBackgroundResource(color);
    }

    public void setImageMargin(int left, int top, int right, int bottom) {
        // A new WRAP_CONTENT params object replaces the image's current params, so any size or
        // rules from the layout are dropped and only these margins remain.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        mImage.setLayoutParams(lp);
    }

    public void setEditTextMargin(int left, int top, int right, int bottom) {
        // The values are applied as padding inside the edit text, the same as setEditTextPadding.
        mEditText.setPadding(left, top, right, bottom);
    }

    public void setClearImageMargin(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        clearView.setLayoutParams(lp);
    }

    /**
     * Besides setting the background, this switches the clear button for good to calling listener
     * on click instead of clearing the text.
     */
    public void setClearImageResource(int color, View.OnClickListener listener) {
        otherListener = true;
        this.listener = listener;
        clearView.setBackgroundResource(color);
    }

    public void setClearImageResource(int color) {
        // Any value other than NONE is used as a background resource. The delegation state set by
        // the two-argument overload is left unchanged.
        if (color == NONE) {
            clearView.setVisibility(GONE);
        } else {
            clearView.setBackgroundResource(color);
        }
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditBackground(int resId) {
        mEditText.setBackgroundResource(resId);
    }

    public void setEditTextPadding(int l, int t, int r, int b) {
        mEditText.setPadding(l, t, r, b);
    }

    public void setEditTextPaddingLeft(int x) {
        // Also sets the top, right and bottom padding to zero.
        mEditText.setPadding(x, 0, 0, 0);
    }

    public void setHasClearView(boolean hasClear) {
        if (hasClear) {
            clearView.setVisibility(VISIBLE);
        } else {
            clearView.setVisibility(GONE);
        }
    }

    public void setLabelText(String text) {
        // The image and the label take turns: showing label text hides the image.
        mImage.setVisibility(View.GONE);
        labelText.setVisibility(VISIBLE);
        labelText.setText(text);
    }

    public int getLabelTextWidth() {
        if (labelText != null && !TextUtils.isEmpty(labelText.getText().toString())) {
            // Measures with an UNSPECIFIED spec in both directions, which gives the label's
            // natural width whatever its parent or visibility. The result is 0 when the label has
            // no text.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            labelText.measure(width, width);
            return labelText.getMeasuredWidth();
        } else {
            return 0;
        }
    }

    public void setLabelTextDrawableRight(int resId) {
        // Replaces all four compound drawables, so any left, top or bottom drawable is removed.
        // The new drawable keeps its intrinsic size.
        labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
    }

    public void setLabelTextClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored, so this cannot remove a listener set earlier.
        if (clickListener != null) {
            labelText.setOnClickListener(clickListener);
        }
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void setImageVisible(int visable) {
        mImage.setVisibility(visable);
    }

    public void setEditTextGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    public void setFilters(int maxLength) {
        // Same effect as the maxLength attribute: every existing filter is replaced by one length
        // limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
