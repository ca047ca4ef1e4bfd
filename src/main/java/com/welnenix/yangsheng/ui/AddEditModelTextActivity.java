/*
 * Lets the user write a new template text or edit an existing one, and returns it to the caller.
 * start opens the screen for a result, passing the current text under KEY_MODEL and the caller's
 * view id as the request code. initView fills the editor and shows the add or edit title depending
 * on whether that text is blank. The confirm button in the title bar sends the editor's text back
 * under the same key with RESULT_OK.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.SizeUtils;

/**
 * 添加和编辑模板文本
 */
public class AddEditModelTextActivity extends BaseActivity {

    /**
     * The same key holds both the text passed in and the text returned.
     */
    public static final String KEY_MODEL = "model";

    private EditText mEditText;
    private String mModelText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_model_text);
        // The confirm button gets white text, 15 dp padding on the left and right and 5 dp on the
        // top and bottom, converted to pixels for this screen.
        Button btn = getTitleBar().addActionButton(getResources().getString(R.string.do_ok),
                R.drawable.submit_btn_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSubmit();

                    }
                });
        btn.setTextColor(Color.WHITE);
        int padding1 = SizeUtils.dp2px(getBaseContext(), 15);
        int padding2 = SizeUtils.dp2px(getBaseContext(), 5);
        btn.setPadding(padding1, padding2, padding1, padding2);

        initView();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edittext);
        mModelText = getIntent().getStringExtra(KEY_MODEL);
        // Text of only spaces is empty after trim, so the screen opens in add mode with an empty
        // editor.
        mModelText = mModelText.trim();
        if (TextUtils.isEmpty(mModelText)) {
            getTitleBar().showTitle(true, getResources().getString(R.string.add_model));
        } else {
            getTitleBar().showTitle(true, getResources().getString(R.string.edit_model));
            mEditText.setText(mModelText);
        }

    }

    /**
     * viewId becomes the request code, so in onActivityResult the caller can tell which of its
     * views the result belongs to.
     */
    public static void start(Activity context, String modelText, int viewId) {
        Intent intent = new Intent(context, AddEditModelTextActivity.class);
        intent.putExtra(KEY_MODEL, modelText);
        context.startActivityForResult(intent, viewId);
    }

    private void doSubmit() {
        // The text is returned as typed, untrimmed and possibly empty.
        String modelText = mEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(KEY_MODEL, modelText);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
