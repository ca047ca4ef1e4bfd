/*
 * A modal dialog with a title, submit and cancel buttons, and a body that is either read-only text
 * or an editable field. The three-argument constructor sets edit mode and the four-argument one
 * sets show mode. Both inflate the layout; initView then shows the body view for the mode, and
 * initData fills or hides the title and text. Either button reports to the listener with the
 * body's current text and a BUTTON_ constant; the dialog does not dismiss itself.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    private Button mSubmit, mCancel;
    private TextView mTitle;// 标题
    private TextView mContent;//正文
    private EditText mEditText;//输入框
    private OnButtonClickListener onButtonClickListener;
    private String mContentString;
    private String mTitleString;
    /**
     * Set by each constructor before initView reads it, and never changed afterwards.
     */
    private int mType = 0;
    private static final int TYPE_SHOW = 0;
    private static final int TYPE_EDIT = 1;

    public final static int BUTTON_SUBMIT = 0;
    public final static int BUTTON_CANCEL = 1;

    public TipDialog(Context context,String title,OnButtonClickListener onButtonClickListener) {
        super(context, R.style.MyDialogStyle);
        // Outside taps do nothing, though the back key can still cancel the dialog by the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        this.onButtonClickListener = onButtonClickListener;
        mTitleString = title;
        mType = TYPE_EDIT;
        // Inflating in the constructor lets initView find views at once, and lets setEditText be
        // called before show().
        setContentView(R.layout.dialog_tip);
        initView();
        initData();
    }

    public TipDialog(Context context, String title, String content, OnButtonClickListener onButtonClickListener) {
        super(context, R.style.MyDialogStyle);
        setCanceledOnTouchOutside(false);
        this.onButtonClickListener = onButtonClickListener;
        mTitleString = title;
        mContentString = content;
        mType = TYPE_SHOW;
        setContentView(R.layout.dialog_tip);
        initView();
        initData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        //判断title为空或空串
        if (TextUtils.isEmpty(mTitleString) || TextUtils.isEmpty(mTitleString.trim())) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(mTitleString);
        }
        //判断文本为空或空串
        if (TextUtils.isEmpty(mContentString) || TextUtils.isEmpty(mContentString.trim())) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setText(mContentString);
        }
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * 显示EditText
     */
    public void setEditText(String content)
    {
        // A null or empty value leaves the field as it was.
        if (TextUtils.isEmpty(content))
        {
            return;
        }
        // In show mode this reveals the field, but onClick still reads mContent because mType does
        // not change.
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setText(content);
        // Places the cursor after the inserted text.
        mEditText.setSelection(content.length());
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        mSubmit = (Button) findViewById(R.id.submit);
        mCancel = (Button) findViewById(R.id.cancel);
        mEditText = (EditText) findViewById(R.id.content_et);
        if (mType == TYPE_SHOW)
        {
            mContent.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
        }else if (mType == TYPE_EDIT){
            mContent.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
        }

    }

    public interface OnButtonClickListener{

        void onButtonClick(Dialog dialog, View button_view, int type,String content);
    }

    /**
     * 按钮点击事件回调
     */
    @Override
    public void onClick(View view) {
        // The text is read at click time, so the listener gets whatever the user has typed so far.
        String content = null;
        if (mType == TYPE_SHOW)
        {
            content = mContent.getText().toString();
        }else if (mType == TYPE_EDIT)
        {
            content = mEditText.getText().toString();
        }

        if (view == mSubmit)
        {
            // The dialog is passed back so the listener can dismiss it; nothing here closes it.
            onButtonClickListener.onButtonClick(this,view,BUTTON_SUBMIT,content);

        }else if (view == mCancel){

            onButtonClickListener.onButtonClick(this,view,BUTTON_CANCEL,content);

        }
    }

}
