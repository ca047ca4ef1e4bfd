/*
 * Lets the user enter a courier company and tracking number for an after-sales order and submits
 * them to the server. The after-sales number comes from the "afterSalesSN" intent extra and is
 * shown in a label. Both inputs must be non-empty before the request goes out through ShopModule's
 * shared request queue, and the result is reported only as a toast.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.SubmitExpressRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

/**
 * 填写快递公司和快递单号
 */

public class SubmitExpressActivity extends Base2Activity {
    private String mAfterSalesSN;
    private TextView mAfterSalesSNLabel;
    private EditText mExpressCompany;
    private EditText mExpressSN;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAfterSalesSN = intent.getStringExtra("afterSalesSN");
        // Without an after-sales number there is nothing to submit, so the screen closes before
        // any layout is set.
        if (TextUtils.isEmpty(mAfterSalesSN)) {
            finish();
            return;
        }
        setContentView2(R.layout.shop_activity_submit_express);

        mAfterSalesSNLabel = (TextView) findViewById2(R.id.after_sales_sn);
        mExpressCompany = (EditText) findViewById2(R.id.express_company);
        mExpressSN = (EditText) findViewById2(R.id.express_sn);
        mSubmitButton = (Button) findViewById2(R.id.submit);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitExpressInfo();
            }
        });

        mAfterSalesSNLabel.setText(mAfterSalesSN);
    }

    private void submitExpressInfo() {
        String expressCompany = mExpressCompany.getText().toString();
        String expressSN = mExpressSN.getText().toString();
        // TextUtils.isEmpty does not trim, so whitespace-only text passes. The company is checked
        // before the number, and only the first missing field is reported.
        if(TextUtils.isEmpty(expressCompany)) {
            UiUtils.showToast(this, getString(R.string.fill_company));
            return;
        }
        if(TextUtils.isEmpty(expressSN)) {
            UiUtils.showToast(this, getString(R.string.fill_number));
            return;
        }

        SubmitExpressRequest request = new SubmitExpressRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.showToast(SubmitExpressActivity.this, "提交失败");
            }
        }, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // The screen stays open after either outcome. Network errors and non-OK results
                // show the same failure toast.
                if(response.isResultOk()) {
                    UiUtils.showToast(SubmitExpressActivity.this, getString(R.string.submit_success));
                } else {
                    UiUtils.showToast(SubmitExpressActivity.this, "提交失败");
                }
            }
        });
        request.setAfterSalesSN(mAfterSalesSN);
        request.setExpressCompany(expressCompany);
        request.setExpressSN(expressSN);

        ShopModule.getInstance().getRequestQueue().add(request);
    }
}
