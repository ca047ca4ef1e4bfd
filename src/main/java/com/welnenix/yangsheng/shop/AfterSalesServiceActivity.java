/*
 * Lets the user apply for after-sales service on one item of an order. onCreate reads the service
 * code, the title suffix, the order id and the cart item from the intent. initViews then finds the
 * widgets, and bindData fills in the item name, a fixed list of reasons and a quantity control
 * capped at the quantity bought. On submit, buildForm checks the input and collects it into a
 * parameter map, and the request goes out through the shop's shared Volley queue with a progress
 * dialog shown until either callback runs. A successful reply disables the submit button.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AfterSalesServiceAdatper;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ServiceType;
import com.welnenix.yangsheng.shop.net.AfterSalesRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.ValueController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 售后界面
 *申请退货或退款
 */
public class AfterSalesServiceActivity extends Base2Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener
{
    private TextView mGoodsName;
    private TextView mNote;
    private Spinner mReasonSelector;
    private ValueController mNumController;
    private Button mSubmitButton;
    
    private String mOrderId;
    private CartItem mCartGoods;
    /**
     * Service code from the "code" extra, 1 when absent; sent unchanged as the "code" parameter.
     */
    private int mCode = 1;
    /**
     * Appended to the after-sales title in the caption.
     */
    private String mName;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing when the screen goes away.
     */
    private Dialog mProDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCode = intent.getIntExtra("code", 1);
        mName =  intent.getStringExtra("name");
        mOrderId = intent.getStringExtra("orderId");
        // Must be present: bindData and buildForm read its product and quantity without a null
        // check.
        mCartGoods = (CartItem) intent.getSerializableExtra("cartGoods");
        setContentView2(R.layout.shop_activity_refund_apply);
        setCaption(getString(R.string.title_after_sales) + mName);
        initViews();
        bindData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭可能还存在的对话框
        UiUtils.dismissDialog(mProDialog);
    }
    
    private void bindData() {
        mGoodsName.setText(mCartGoods.getProduct().getName());
        ArrayList<ServiceType> reasons = createReasons();
        AfterSalesServiceAdatper adapter = new AfterSalesServiceAdatper (
                this, reasons);
        mReasonSelector.setAdapter(adapter);
        // The user can choose from 1 up to the quantity in the cart item, starting at 1.
        mNumController.setMaxValue(mCartGoods.getQuantity());
        mNumController.setCurrValue(1);
    }

    private void initViews() {
        mGoodsName = (TextView) findViewById2(R.id.goods_name);
        
        mNote = (TextView) findViewById2(R.id.et_explain);
        mReasonSelector = (Spinner) findViewById2(R.id.reason_selector);
        mReasonSelector.setOnItemSelectedListener(this);
        
        mNumController = (ValueController) findViewById2(R.id.num_controller);
        
        mSubmitButton = (Button) findViewById2(R.id.submit);
        mSubmitButton.setOnClickListener(this);
    }

    /**
     * Fixed reasons in spinner order: the first five carry type 5 and the last carries 6.
     * buildForm sends only the reason's name.
     */
    private ArrayList<ServiceType> createReasons() {
        ArrayList<ServiceType> list = new ArrayList<ServiceType>();
        ServiceType t = new ServiceType(5, getString(R.string.wrong_describe));
        list.add(t);
        t = new ServiceType(5, getString(R.string.too_expensive));
        list.add(t);
        t = new ServiceType(5, getString(R.string.damaged_merchandise));
        list.add(t);
        t = new ServiceType(5, getString(R.string.low_effect));
        list.add(t);
        t = new ServiceType(5, getString(R.string.low_shipments));
        list.add(t);
        t = new ServiceType(6, getString(R.string.else1));
        list.add(t);
        return list;
    }

    /**
     * The selection is read at submit time through getSelectedItem, so nothing needs to happen
     * here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }

    @Override
    public void onClick(View v) {
        // A null form means a check failed and a toast has already been shown, so no request is
        // made.
        Map<String, String> form = buildForm();
        if (form == null) {
            return;
        }
        // The dialog is dismissed in both callbacks, and in onDestroy if the screen closes first.
        mProDialog = UiUtils.showProgressDialog(this, R.string.prompt_applying);
        Request<?>request = new AfterSalesRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.dismissDialog(mProDialog);
                UiUtils.showToast(AfterSalesServiceActivity.this, 
                        R.string.net_err_apply_fail);
            }
        }, new Response.Listener<BaseResult>() {

            @Override
            public void onResponse(BaseResult response) {
                UiUtils.dismissDialog(mProDialog);
                // On failure the server's message is shown and the button stays enabled, so the
                // user can submit again.
                if (response.isResultOk()) {
                    UiUtils.showToast(AfterSalesServiceActivity.this, 
                            R.string.apply_success);
                    mSubmitButton.setEnabled(false);
                } else {
                    UiUtils.showToast(AfterSalesServiceActivity.this, 
                            response.getMessage());
                }
            }
        });
        ((AfterSalesRequest) request).setParams(form);
        // The parameters set just above are the ones the request sends.
        ShopModule.getInstance().getRequestQueue().add(request);
    }
    
    // 拿到数据，校验数据
    private Map<String, String> buildForm() {
        // Order, goods and order-goods ids come from the intent data. The quantity must be above
        // zero and a reason must be selected; each failed check shows a toast and returns null.
        // Example: quantity 2 with the third reason gives "quantity" = "2" and "reason" = that
        // reason's name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(mCode));
        params.put("order_id", mOrderId);
        Product product = mCartGoods.getProduct();
        params.put("goods_id", product.getId());
        params.put("order_goods_id", mCartGoods.getId());
        int num = mNumController.getCurrValue();
        if (num <= 0) {
            UiUtils.showToast(this, getString(R.string.wrong_num));
            return null;
        }
        params.put("quantity", String.valueOf(num));
        Object obj = mReasonSelector.getSelectedItem();
        if (obj == null) {
            UiUtils.showToast(this, getString(R.string.choose_reason));
            return null;
        }
        ServiceType reason = (ServiceType) obj;
        params.put("reason", reason.getName());
        String note = mNote.getText().toString();
        // The note is optional and is sent as typed, possibly empty.
        params.put("note", note);
        return params;
    }
}
