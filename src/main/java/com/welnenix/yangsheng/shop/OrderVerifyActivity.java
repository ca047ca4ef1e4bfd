/*
 * Shows an order confirmation screen built from a SettlementResult passed in the launching Intent:
 * consignee, goods list, price totals, an optional points deduction and a chosen payment method.
 * setData fills the views once. After that, the points EditText watcher, the payment dialog and
 * the address picker result each update fields such as canBeUseed, payId, addressID and noAddress.
 * On submit, judgePayId checks that an address and a payment method are set. getOrderFrom then
 * turns those fields into the request parameters, and a successful response opens the order detail
 * screen and finishes this one.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.adapter.OrderVerfiyAdapter;
import com.welnenix.yangsheng.shop.adapter.PaymentAdapter;
import com.welnenix.yangsheng.shop.model.Address;
import com.welnenix.yangsheng.shop.model.AddressPart;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.SubmitOrderRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;
import com.view.MyListView;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OrderVerifyActivity extends Base2Activity implements View.OnClickListener, TextWatcher {

    private RelativeLayout layoutAddress;
    private RelativeLayout layoutPayment;
    /**
     * Settlement snapshot read from the "settlementResult" extra in onCreate; setData and most
     * handlers dereference it, so it must be present.
     */
    private SettlementResult data;
    private TextView consignee;
    private TextView address;
    private TextView totalGoodsPrice;
    private TextView freight;// 运费
    private TextView points;// 积分抵扣
    private Button submitOrder; // 提交订单
    private TextView totalPrice; // 合计总价
    private TextView showPayment; // 显示支付方式
    private TextView availablePoint; // 可用积分
    private Dialog dialog;
    private MyListView lv;
    /**
     * Points the user has entered, already clamped to the user's balance by afterTextChanged; sent
     * as the "integral" parameter.
     */
    private int canBeUseed = 0; // 能抵扣的积分有多少分
    private EditText inputPoint; // 输入可用积分的编辑框
    /**
     * Stays -1 until a payment type is picked, and judgePayId blocks submission while it is -1.
     */
    private int payId = -1; // 支付方式的Id
    private EditText inputRemark; // 备注
    private RelativeLayout layoutPoint;
    /**
     * 0 means no consignee address; judgePayId refuses to submit in that case.
     */
    private int addressID;

    /**
     * Total amount parsed from the settlement; the displayed total is this minus the points
     * deduction.
     */
    private float price; // 总价

    private final int HAS_NO_ADDRESS = 0;
    private final int PAY_ON_DELIVERY = 5; // 货到付款
    private Dialog mProgressDialog;
    /**
     * Set to "noAddress" when the address picker reports that no addresses exist, and cleared on
     * every activity result.
     */
    private String noAddress = "";
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_order_verify);
        // Must run before setData, which reads this object.
        data = (SettlementResult) getIntent().getSerializableExtra("settlementResult");
        initUI();
        setData();
    }

    private void initUI() {
        setCaption(R.string.order_confirm);

        consignee = (TextView) findViewById2(R.id.text_consignee_order_verify);
        address = (TextView) findViewById2(R.id.text_address_order_verify);
        totalGoodsPrice = (TextView) findViewById2(R.id.text_total_goods_price_order_verify);
        freight = (TextView) findViewById2(R.id.text_freight_order_verify);
        points = (TextView) findViewById2(R.id.text_points_order_verify);
        showPayment = (TextView) findViewById2(R.id.text_switch_payment_order_verify);
        availablePoint = (TextView) findViewById2(R.id.text_show_point_order_verify);
        totalPrice = (TextView) findViewById2(R.id.text_total_price_order_verify);
        layoutPoint = (RelativeLayout) findViewById2(R.id.layout_user_point);

        layoutPayment = (RelativeLayout) findViewById2(R.id.layout_payment);
        layoutPayment.setOnClickListener(this);

        layoutAddress = (RelativeLayout) findViewById2(R.id.layout_address_order_verify);
        layoutAddress.setOnClickListener(this);

        lv = (MyListView) findViewById2(R.id.lv_goods_list_order_verify);

        inputPoint = (EditText) findViewById2(R.id.edit_point_input_order_verify);
        inputRemark = (EditText) findViewById2(R.id.edit_remark_order_verify);
        submitOrder = (Button) findViewById2(R.id.btn_order_affirm_order_verify);
        submitOrder.setOnClickListener(this);
    }

    private void setData() {
        ConsigneeInfo consigneeInfo = data.getConsigneeInfo();
        Address addr = consigneeInfo.getAddress();
        // The consignee id arrives as a string; a value of 0 selects the "no address" texts below.
        addressID = Integer.valueOf(consigneeInfo.getId());
        price = Float.parseFloat((data.getTotals().getTotal_amount()));
        availablePoint.setText(getString(R.string.shipping_have_total_point, data.getUserIntegral()));

        if (addressID != 0) {
            consignee.setText(getStyledText(getResources(), R.string.shipping_consignee, consigneeInfo.getName(),
                    consigneeInfo.getContactInfo()));
            address.setText(userAddress(addr));
        } else {
            consignee.setText(getString(R.string.shipping_no_address_1));
            address.setText(getStyledText(getResources(), R.string.shipping_no_address));
        }

        totalGoodsPrice.setText(data.getTotals().getGoods_amount());
        freight.setText(data.getTotals().getShipping_fee());
        totalPrice.setText(getStyledText(getResources(), R.string.shipping_total_price, format(price)));

        // The points row is shown only when the settlement allows points and the user has a
        // positive balance.
        if (data.isAllowUseIntegral() && data.getUserIntegral() > 0) {
            layoutPoint.setVisibility(View.VISIBLE);
        } else {
            layoutPoint.setVisibility(View.GONE);
        }

        points.setText(getStyledText(getResources(), R.string.shipping_deduction_point, format(0.0)));
        // Caps input length at the digit count of the balance; e.g. a balance of 350 allows at
        // most 3 characters, so 999 can be typed and is then clamped in afterTextChanged.
        String str = "" + data.getUserIntegral();
        InputFilter[] filters = { new InputFilter.LengthFilter(str.length()) };
        inputPoint.setFilters(filters);
        inputPoint.addTextChangedListener(this);

        // Goods rows come from the shopping cart items in the settlement.
        lv.setAdapter(new OrderVerfiyAdapter(this, data.getShoppingCart().getItems()));
    }

    private String userAddress(Address address) {
        // Joins province, city, optional district and detail address with single spaces; a null
        // district gives an empty segment.
        return address.getProvince().getName() + " " + address.getCity().getName() + " " + mDistrict(address)
                + " " + address.getDetailAddr();
    }

    public String mDistrict(Address address) {
        AddressPart district = address.getDistrict();
        return district != null ? district.getName() : "";
    }

    private CharSequence getStyledText(Resources r, int id, Object... args) {
        // Formats the string resource with the arguments first, then parses it as HTML so that
        // markup in the resource is rendered.
        return Html.fromHtml(r.getString(id, args));
    }

    private String format(Object format) {
        // Two decimal places with a currency prefix and the yuan suffix string; e.g. 12.5f gives
        // "¥12.50" followed by that suffix.
        return "¥" + String.format("%.2f", format) + getString(R.string.yuan);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i("TAG", "beforeTextChanged:CharSequence " + s + ", int " + start + ", int " + after + ", int " + count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("TAG", "onTextChanged:CharSequence " + s + ", int " + start + ", int " + before + ", int " + count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputes the points deduction on every edit; calls to setText below re-enter this
        // method with the new text.
        int userIntegral = data.getUserIntegral();
        String jf = s.toString();
        float eqMoney;
        Log.i("TAG", "afterTextChanged:" + jf);
        if (!TextUtils.isEmpty(jf)) {
            canBeUseed = Integer.parseInt(jf);
            // A leading or sole 0 is rejected: the field is cleared, which re-enters with empty
            // text and resets the deduction to zero.
            if (canBeUseed == 0) {
                UiUtils.showToast(this, getString(R.string.cannot_start_0));
                inputPoint.setText("");
                return;
            }
        } else {
            canBeUseed = 0;
        }

        // Deduction in money is points times the settlement's integral scale divided by 100; e.g.
        // 250 points at scale 1 gives 2.50.
        eqMoney = ((float) canBeUseed) * data.getIntegralScale() / 100;

        // Over-balance input is replaced by the balance itself, and the re-entered call then takes
        // the else branch with an equal value.
        if (canBeUseed > userIntegral) {
            UiUtils.showToast(this, getString(R.string.point_less) + userIntegral + getString(R.string.fen));
            inputPoint.setText(String.valueOf(userIntegral));
            canBeUseed = userIntegral;
            eqMoney = (((float) userIntegral) * data.getIntegralScale()) / 100;
            formatPoint(eqMoney);
        } else {
            formatPoint(eqMoney);
        }
    }

    /**
     * Updates both the deduction line and the payable total; e.g. price 30.00 with eqMoney 2.50
     * shows 27.50.
     */
    private void formatPoint(float eqMoney) {

        points.setText(getStyledText(getResources(), R.string.shipping_deduction_point, format(eqMoney)));

        totalPrice.setText(getStyledText(getResources(), R.string.shipping_total_price, format(price - eqMoney)));
    }

    public int getInputIntegral() {
        // Returns 0 for empty or non-numeric text instead of throwing.
        String str = inputPoint.getEditableText().toString();
        if (TextUtils.isEmpty(str))
            return 0;

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }

        return 0;
    }

    public void setEqMoney(int inputIntegral, float eqSum) {
        // Integer division happens before the multiplication, so 250 points with eqSum 1.5 gives 2
        // * 1.5 = 3.0.
        float eqMonry = (inputIntegral / 100) * eqSum;
        formatPoint(eqMonry);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_payment) { // 支付的布局
            showDialog();
        } else if (id == R.id.btn_order_affirm_order_verify) { // 提交订单的按钮
            judgePayId();
        } else if (id == R.id.layout_address_order_verify) {
            // Opens the address list in choose mode, and its result comes back to onActivityResult
            // under REQUEST_CODE.
            Intent intent = new Intent(this, AddressManagerActivity.class);
            intent.putExtra("ChooseAddr", "ChooseAddr");
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, so picking a real address after a "no address" result allows
        // submission again.
        noAddress = "";
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ConsigneeInfo consigneeInfo = (ConsigneeInfo) data.getSerializableExtra("info");
                if (consigneeInfo != null) {
                    // The chosen consignee replaces the address id that is sent with the order.
                    addressID = Integer.valueOf(consigneeInfo.getId());
                    Address addr = consigneeInfo.getAddress();
                    consignee.setText(getStyledText(getResources(), R.string.shipping_consignee, consigneeInfo.getName(),
                            consigneeInfo.getContactInfo()));
                    address.setText(userAddress(addr));
                }
            } else if (resultCode == AddressManagerActivity.NO_ANY_ADDRESS) {
                consignee.setText("");
                address.setText("");
                noAddress = "noAddress";
            }
        }
    }

    private void submitOrder() {
        // The progress dialog is dismissed in both the error and the success callback.
        showProgressDialog();
        SubmitOrderRequest request = new SubmitOrderRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgessDialog();
                UiUtils.showToast(OrderVerifyActivity.this, R.string.submit_fail);
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissProgessDialog();
                // A non-empty body is taken as the new order id and passed to the detail screen;
                // an empty body leaves the user on this screen.
                if (!TextUtils.isEmpty(response)) {
                    refreshUserPoint();
                    Intent intent = new Intent(OrderVerifyActivity.this, OrderInfoActivity.class);
                    intent.putExtra("orderId", response);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Parameters are captured now, from the current field values, before the request is
        // queued.
        request.setOrderForm(getOrderFrom());
        ShopModule.getInstance().getRequestQueue().add(request);

    }

    private void refreshUserPoint() {
        // Runs the user info fetch on a separate thread because it performs a network call; the
        // stack trace is printed when the host cannot be resolved.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserItem userInfo = MyApp.sUserInfo;
                    // Passes the shared app user object to the web service, keyed by its username.
                    WebService.getUserInfo(userInfo.mUsername, userInfo);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private Map<String, String> getOrderFrom() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cartIds", data.getCartIDs());
        params.put("pay_id", payId + "");
        // Uses the clamped value in canBeUseed, not the raw text in the field.
        params.put("integral", String.valueOf(canBeUseed));
        params.put("postscript", inputRemark.getText().toString());
        params.put("consignee_id", addressID + "");
        MyLog.logi("TAG", "getOrderFrom:" + params.toString());
        return params;
    }

    private void judgePayId() {
        // The address check comes before the payment check, so only one hint toast is shown per
        // tap.
        if (noAddress.equals("noAddress") || addressID == 0) {
            showToast(R.string.address_is_empty);
            return;
        }

        if (payId == -1) {
            showToast(R.string.shipping_payment_hint);
            return;
        }
        submitOrder();
    }

    /**
     * 选择支付方式的对话框
     */

    private void showDialog() {
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.layout_show_payment);
        // Touching outside does not close the dialog; it is dismissed in onItemClick after a
        // choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ListView lvShow = (ListView) dialog.getWindow().findViewById(R.id.lv_show_payment);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Sets the list width to 60% of the screen width, e.g. 648 px on a 1080 px wide screen.
        lvShow.setLayoutParams(new FrameLayout.LayoutParams((int) (screenInfo.getWidth() * 0.6), FrameLayout.LayoutParams.WRAP_CONTENT));
        // The adapter and onItemClick both index getPaymentTypes, so a clicked position maps
        // directly to a payment type.
        lvShow.setAdapter(new PaymentAdapter(data.getPaymentTypes(), this));
        lvShow.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Relies on each payment row view being a TextView, whose text is copied into the summary
        // row.
        TextView tx = (TextView) view;
        showPayment.setText(tx.getText());
        payId = data.getPaymentTypes().get(position).getId();
        // Cash on delivery (id 5) clears any points and locks the field, and any other method
        // unlocks it again.
        if (payId == PAY_ON_DELIVERY) {
            notAllowUsePoint();
            inputPoint.setEnabled(false);
        } else {
            inputPoint.setEnabled(true);
        }
        MyLog.logi("TAG", "showPayment:" + tx.getText() + "==payId:" + payId);
    }

    private void notAllowUsePoint() {
        formatPoint(0);
        if (canBeUseed > 0) {
            // The toast appears only if points had been entered before they were cleared.
            ToastUtil.showMessage(this, R.string.not_allow_use_point);
        }
        // Clearing the text re-enters afterTextChanged with empty input, which also leaves the
        // deduction at zero.
        inputPoint.setText(null);
        canBeUseed = 0;
    }

    private void showProgressDialog() {
        mProgressDialog = UiUtils.showProgressDialog(this, R.string.prompt_settlementing);
    }

    private void dismissProgessDialog() {
        UiUtils.dismissDialog(mProgressDialog);
        // Nulled so that a later submission creates a new progress dialog.
        mProgressDialog = null;
    }
}
