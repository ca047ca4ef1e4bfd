/*
 * Combines an edit text and a label with a drop button that opens a popup list of choices; picking
 * one writes it into the edit text. Callers fill mDropList through dropListAdd, clearList or the
 * live list from getDropList. Each drop click copies that list into mDropTempList, builds a new
 * ListView and PopupWindow, and places the popup just below the edit text on screen. Attribute
 * parsing follows the other label views: text, enabled, hint, inputType and maxLength from the
 * Android namespace.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.List;

public class LabelDropListView extends LinearLayout implements View.OnClickListener {
    private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";

    private TextView mTextView = null;
    private EditText mEditText = null;
    private PopupWindow mListPopWin = null;
    private ListView mListView = null;
    /**
     * Source list filled by callers. Changes show up only when the popup is next opened.
     */
    private List<String> mDropList = new ArrayList<String>();
    /**
     * Copy that backs the adapter of the open popup, so item positions stay valid even if
     * mDropList changes while the popup is showing.
     */
    private List<String> mDropTempList = new ArrayList<String>();

    public LabelDropListView(Context context) {
        this(context, null);
    }

    public LabelDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        readAttrs(attrs);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_label_drop, this, true);

        mTextView = (TextView)findViewById(R.id.text_view);
        mEditText = (EditText)findViewById(R.id.edit_text);
        findViewById(R.id.drop_button).setOnClickListener(this);
    }

    private void readAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // android:text goes to the label, while hint, inputType and maxLength configure the edit
        // text.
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
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) } );
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.drop_button:
                // Cleared and refilled on each open, so mDropList [a, b] gives a two-row list. An
                // empty mDropList still opens an empty popup.
                mDropTempList.clear();
                for (String str : mDropList) {
                    mDropTempList.add(str);
                }
                View contentView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.drop_listview, null, false);
                mListView = (ListView)contentView.findViewById(R.id.listview);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, mDropTempList);
                mListView.setAdapter(arrayAdapter);
                // mListPopWin is assigned below before the popup is shown, so it is non-null by
                // the time an item can be clicked.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // pos indexes the copied list that the adapter shows.
                        mEditText.setText(mDropTempList.get(pos));
                        mListPopWin.dismiss();
                    }
                });
                ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                mListView.setLayoutParams(layoutParams);
                mListView.setItemsCanFocus(false);
                // The width follows the edit text's current width, so it is 0 if the view has not
                // been laid out yet. The last argument makes the popup focusable when it is
                // created.
                mListPopWin = new PopupWindow(contentView, mEditText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mListPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_box));

                int[] locations = new int[2];
                mEditText.getLocationOnScreen(locations);
                // Gravity 0 with screen coordinates puts the popup's top-left at the edit text's
                // left edge and bottom. For example, an edit text at (40, 300) with height 60
                // gives (40, 360).
                mListPopWin.showAtLocation(mEditText, 0, locations[0], locations[1] + mEditText.getHeight());
                mListPopWin.setFocusable(false);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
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
        mEditText.setBackgroundResource(color);
    }

    public void dropListAdd(String value) {
        // Duplicates are kept as separate rows.
        mDropList.add(value);
    }

    public void clearList() {
        mDropList.clear();
    }

    public List<String> getDropList() {
        // Returns the live list, not a copy, so edits through it change what the next popup shows.
        return mDropList;
    }
}
