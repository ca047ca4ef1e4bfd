/*
 * Edits a remark for the user named by the "name" extra: the text box is prefilled from the
 * CaseBookActivity.REMARKSTRING extra, and the finish button sends the trimmed text with that name
 * in a URL built by TopWebCaseService.setUserRemark. The request is queued on the app's shared
 * Volley queue. The screen closes only when the JSON reply has error 0; any other code, unparsable
 * JSON or a network error shows a request-error toast and leaves the screen open for another try.
 * The back button closes it without sending.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.network.TopWebCaseService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkActivity extends Base2Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_finish;
    private EditText remark;
    /**
     * Passed to the server unchanged with every save, and never edited here.
     */
    private String name;
    private String remarkString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        remarkString = intent.getStringExtra(CaseBookActivity.REMARKSTRING);
        initView();

    }

    public void initView() {
        tv_finish = (TextView) findViewById(R.id.btn_finish);
        tv_finish.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.back_remark);
        tv_back.setOnClickListener(this);
        remark = (EditText) findViewById(R.id.remark);
        // A null or empty extra leaves the box empty.
        if (!TextUtils.isEmpty(remarkString)) {
            remark.setText(remarkString);
        }
        remark.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_remark) {
            finish();
        } else if (id == R.id.btn_finish) {
            String rem = remark.getText().toString().trim();
            try {
                // The text is rebuilt by decoding its default-charset bytes as UTF-8; since Java
                // always supports UTF-8, the catch does not run in practice, and rem would
                // otherwise keep the trimmed text.
                rem = new String(rem.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setUserRemark(rem, name);
        }
    }

    private void setUserRemark(String remark, String name) {

        // Both the remark and the name travel inside the URL itself.
        String url = TopWebCaseService.setUserRemark(remark, name);

        CommonStringRequest request = new CommonStringRequest(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when "error" is absent, so a JSON reply without that key
                    // counts as success and closes the screen.
                    int errorCode = object.optInt("error");
                    if (errorCode == 0) {
                        ToastUtil.showMessage(RemarkActivity.this, getString(R.string.remark_sucess));
                        RemarkActivity.this.finish();
                    } else {
                        ToastUtil.showMessage(RemarkActivity.this, getString(R.string.request_error));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object; the user sees the same toast as
                    // for a server error code.
                    Log.i("NotAnsweredActivity", "JSONException");
                    ToastUtil.showMessage(RemarkActivity.this, getString(R.string.request_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ToastUtil.showMessage(RemarkActivity.this, RemarkActivity.this.getString(R.string.request_error));
            }
        });
        // Each tap on finish queues a new request, with nothing stopping repeats while one is in
        // flight.
        MyApp.getRequestQueue().add(request);
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
