/*
 * Shows one product's page in a WebView and turns calls from the page's script into native
 * actions: buying now, adding to the cart, sharing, collecting, and opening comments or customer
 * service. The page reports the chosen attributes, quantity and goods info through the
 * js_interface bridge, and the buy and cart buttons later read those stored values and send them
 * in Volley requests. A successful buy-now opens order confirmation. Other buy-now codes, and
 * every cart result that arrives uncancelled, go through judgeStatus, which starts login, shows a
 * stock toast or calls onSuccess. The start mode taken from the intent decides whether leaving
 * simply finishes or first opens the mall or the goods list.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.CollectRequest;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.manager.UserBehaviorManager;
import com.utils.JDFStatService;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends SettlementBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; its value selects one of the two modes below, and it
     * defaults to the normal mode.
     */
    public static final String START_MODE = "startMode";

    public static final int START_MODE_NORMAL = 1000;
    /**
     * In this mode back and the return button also start MallActivity before finishing, and the
     * return-shop label starts AllGoodsActivity instead of finishing.
     */
    public static final int START_MODE_STARTUP = 1001;

    private WebView mWebView;
    private NumberProgressBar mProgressBar;
    private TextView mAddToCart;
    /**
     * Quantity sent with both requests; it starts at 1 and the page replaces it through changeNum,
     * and doAddToShoppingCart rejects values of zero or below.
     */
    private int mPurchaseNum = 1;
    /**
     * Progress dialog shown while a cart add is pending; it is dismissed on response, on error and
     * in onDestroy.
     */
    private Dialog mProDialog;
    private Dialog mDialog;
    /**
     * Attribute ids chosen on the page; null until selectAttr receives a non-empty string.
     */
    private String[] mAttrIds;
    private int mStartMode = START_MODE_NORMAL;
    /**
     * Kept so the progress dialog's cancel and onDestroy can cancel the pending add, and so the
     * response can check whether it was cancelled.
     */
    private AddToCartRequest mAddCartReq;
    /**
     * Read by onSuccess to pick the next screen; addToShoppingCart resets it to CART_GENERAL
     * before each add.
     */
    private ShoppingCartType mCartType = ShoppingCartType.CART_GENERAL;
    private TextView returnShop;
    private View mBuyNow;
    private View mConsultButton;
    private int goodsParent;
    private String goodsId;

    private UserActionCollectionUtils action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.shop_activity_product_details);
        setCaption(R.string.goods_details);
        initViews();
        applyProductInfo();
        mStartMode = getIntent().getIntExtra(START_MODE, START_MODE_NORMAL);

        UserBehaviorManager.add(this, "onCreate:id=" + getProduct().getId());
        // Normal and startup launches are tracked under different ids; tracking starts in onResume
        // and is reported in onStop.
        String strCustomCtrId = (mStartMode == START_MODE_NORMAL) ? "shopdetail" : "shopdetail-98";
        this.action = new UserActionCollectionUtils(this,strCustomCtrId);
    }

    /**
     * Stock count taken from the page's inv_num; it stays 0 until setGoodsInfo arrives, so buy-now
     * is refused until then.
     */
    private int goodsStore;// 判断数量是否足够

    /**
     * Fills goodsId, goodsParent and goodsStore from the page's JSON, with missing keys falling
     * back to an empty id or 0. Null input leaves all three unchanged, and malformed JSON is only
     * logged. Example: {"id":"7","inv_num":3} sets id "7", parent 0 and stock 3.
     */
    private void parseGoodsInfo(String goodsInfo) {
        if (goodsInfo != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(goodsInfo);
                setGoodsId(jsonObject.optString("id", ""));
                setGoodsParent(jsonObject.optInt("parent", 0));
                setGoodsStore(jsonObject.optInt("inv_num", 0));

            } catch (JSONException e) {
                Log.e("welnenix", "parseGoodsInfo error @ProductDetailsActivity line 98");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);
        action.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        action.stopAndReport();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Volley request does not deliver its response, so no cart callback reaches
        // this screen after it is destroyed.
        UiUtils.dismissDialog(mProDialog);
        cancelAdd();
        mWebView.stopLoading();
        mWebView.destroy();
        UserBehaviorManager.add(this, "onDestroy:id=" + getProduct().getId());
    }

    private void initViews() {
        returnShop = (TextView) findViewById2(R.id.text_return_shop);
        returnShop.setVisibility(View.VISIBLE);
        returnShop.setText(getString(R.string.return_shop_centre));
        returnShop.setTextColor(getResources().getColor(R.color.white));
        returnShop.setOnClickListener(this);

        mWebView = (WebView) findViewById2(R.id.web_view);
        mProgressBar = (NumberProgressBar) findViewById2(R.id.progress);
        mProgressBar.setMax(100);
        mAddToCart = (TextView) findViewById2(R.id.add_to_cart);
        mAddToCart.setOnClickListener(this);
        mBuyNow = findViewById2(R.id.buy_now);
        mBuyNow.setOnClickListener(this);
        mConsultButton = findViewById2(R.id.consult);
        mConsultButton.setOnClickListener(this);
        findViewById2(R.id.button_return).setOnClickListener(this);

        setupWebView();
    }

    private void setupWebView() {
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        WebSettings wSettings = mWebView.getSettings();
        wSettings.setSaveFormData(false);
        wSettings.setSupportZoom(false);
        wSettings.setDomStorageEnabled(true);
        wSettings.setDatabaseEnabled(true);
        wSettings.setAllowFileAccess(true);
        wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSettings.setJavaScriptEnabled(true);
        // Exposes JSNativeInterface to page scripts as the global js_interface; only its
        // @JavascriptInterface methods can be called from the page.
        mWebView.addJavascriptInterface(new JSNativeInterface(), "js_interface");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only once loading reaches 100 and is not shown again for later
                // page loads.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isShopUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("welnenix", "no activity for url");
                    }
                    return true;
                }
                // Unlike the first load in applyProductInfo, these in-page loads send no
                // HttpSessionRequest extra headers.
                url = appendChannelIfNeed(url);
                System.out.println("override url=" + url);
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    private void applyProductInfo() {
        // First load of the product page, sent with the session request's extra headers.
        String strLinkUrl = appendChannelIfNeed(getProduct().getLinkUrl());
        mWebView.loadUrl(strLinkUrl, HttpSessionRequest.getExtraHeaders());
    }

    private boolean isShopUrl(String url) {
        String link = getProduct().getLinkUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(link)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(link).getHost());
    }

    /**
     * Adds channel and uid query parameters unless the url already contains "channel=", using &
     * when a ? is present. Example: .../item?id=5 becomes
     * .../item?id=5&channel=<sAppChannel>&uid=<username>, with a null username giving an empty
     * uid. Null or empty input returns an empty string.
     */
    private String appendChannelIfNeed(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        StringBuilder listBuilder = new StringBuilder(url);
        if (url.contains("channel=")) {
            return url;
        }
        if (url.contains("?")) {
            listBuilder.append("&channel=").append(MyApp.sAppChannel).append("&uid=").append(MyApp.sUserInfo.mUsername != null ? MyApp.sUserInfo.mUsername : "");
        } else {
            listBuilder.append("?channel=").append(MyApp.sAppChannel).append("&uid=").append(MyApp.sUserInfo.mUsername != null ? MyApp.sUserInfo.mUsername : "");
        }

        return listBuilder.toString();
    }

    /**
     * Called by page scripts on a WebView background thread, not the UI thread; its methods mostly
     * store values that the button handlers read later.
     */
    public class JSNativeInterface {
        @JavascriptInterface
        public void showMoreComments(String test) {
            Intent intent = new Intent();
            intent.setClass(ProductDetailsActivity.this, CommentListActivity.class);
            intent.putExtra("product", getProduct());
            startActivity(intent);
        }

        @JavascriptInterface
        public void selectAttr(String attrIds) {
            if (TextUtils.isEmpty(attrIds))
                return;

            // Splits comma-separated ids, so "3,8" becomes ["3","8"]; an empty string keeps the
            // previous selection.
            String[] ids = attrIds.split(",");
            mAttrIds = ids;
        }

        @JavascriptInterface
        public void share(String shareType, String title, String shareImg) {
            doShare(title, shareImg);
        }

        @JavascriptInterface
        public void collect(String collectSwitch) {
            // Collects by the product's own id, not the goods id reported by the page.
            doCollect(getProduct().getId());
        }

        @JavascriptInterface
        public void changeNum(int purchaseNum) {
            mPurchaseNum = purchaseNum;
        }

        @JavascriptInterface
        public void setGoodsInfo(String goodsInfo) {
            parseGoodsInfo(goodsInfo);
            MyLog.log("TAG", "setGoodsInfo:" + goodsInfo);
        }

        @JavascriptInterface
        public String getName() {
            return "JsNatvieInterface";
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.buy_now) {
            directBuy();
        } else if (id == R.id.add_to_cart) {
            addToShoppingCart();
        } else if (id == R.id.consult) {
            callConsult();
        } else if (id == R.id.text_return_shop) {
            // In startup mode this opens the goods list and keeps this screen; otherwise it just
            // finishes.
            if (mStartMode == START_MODE_STARTUP) {
                startActivity(new Intent(this, AllGoodsActivity.class));
            } else {
                finish();
            }

        } else if (id == R.id.button_return) {
            goBack();
        }
    }

    /**
     * Starts MallActivity only in startup mode, then finishes in either mode.
     */
    private void goBack() {
        if (mStartMode == START_MODE_STARTUP) {
            gotoMainActivity();
        }
        finish();
    }

    private void callConsult() {
        Intent intent = new Intent();
        intent.setClass(this, CustomerServiceActivity.class);
        startActivity(intent);
    }

    private void gotoSettlementCenter() {
        Intent intent = new Intent();
        intent.setClass(this, ShoppingCartActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing cart screen in the task and removes the
        // activities above it, including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void gotoMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // The reference is cleared after dismissal, so a later dismissDialog call has nothing to
        // act on.
        mDialog = null;
    }

    /**
     * Shown after a general cart add: the positive button continues shopping in the mall, and the
     * negative button opens the cart.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.cart_success);

        builder.setPositiveButton(R.string.shopping_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                gotoMainActivity();
            }
        });

        builder.setNegativeButton(R.string.settlement_center, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                gotoSettlementCenter();
            }
        });

        mDialog = builder.create();
        mDialog.show();
    }

    private void directBuy() {
        // Zero or below also covers the case where the page has not sent goods info yet.
        if (getGoodsStore() <= 0) {
            ToastUtil.showMessage(ProductDetailsActivity.this, R.string.has_no_goods_number);
        } else {
            BuyNow();
        }
    }

    /**
     * Sends the page-supplied goods id, quantity, attribute ids and parent. A success code opens
     * OrderVerifyActivity with the settlement result, and any other code goes to judgeStatus.
     */
    private void BuyNow() {
        BuyNowRequest request = new BuyNowRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<SettlementResult>() {

            @Override
            public void onResponse(SettlementResult result) {
                int code = result.getStatusCode();
                if (code == BaseResult.SUCCESS) {
                    confirmOrder(result);
                } else {

                    judgeStatus(code);
                }

            }
        });
        request.setGoodsid(getGoodsId());
        request.setGoodsNum(mPurchaseNum);
        request.setIds(arrayToList());
        request.setParent(getGoodsParent());
        ShopModule.getInstance().getRequestQueue().add(request);
    }

    private void confirmOrder(SettlementResult result) {
        Intent intent = new Intent(this, OrderVerifyActivity.class);
        intent.putExtra("settlementResult", result);
        startActivity(intent);
    }

    /**
     * Copies mAttrIds into a new list, or returns null when no attribute has been chosen.
     */
    private List<String> arrayToList() {
        if (mAttrIds != null && mAttrIds.length > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < mAttrIds.length; i++) {
                list.add(mAttrIds[i]);
            }
            return list;
        }
        return null;
    }

    private void addToShoppingCart() {
        mCartType = ShoppingCartType.CART_GENERAL;
        doAddToShoppingCart();
    }

    protected void cancelAdd() {
        if (mAddCartReq != null && !mAddCartReq.isCanceled()) {
            mAddCartReq.cancel();
        }
    }

    /**
     * Rejects quantities below 1, then shows a cancelable progress dialog and queues the add;
     * cancelling the dialog cancels the request. The dialog is dismissed on either outcome, and
     * the result reaches judgeStatus only if the request was not cancelled in the meantime.
     */
    private void doAddToShoppingCart() {
        if (mPurchaseNum <= 0) {
            UiUtils.showToast(this, R.string.illegal_purchase_num);
            return;
        }

        RequestQueue queue = ShopModule.getInstance().getRequestQueue();
        mProDialog = UiUtils.showProgressDialog(this, R.string.processing, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAdd();
            }
        });

        mAddCartReq = new AddToCartRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.dismissDialog(mProDialog);
            }
        }, new Response.Listener<AddToCartResult>() {

            @Override
            public void onResponse(AddToCartResult result) {
                UiUtils.dismissDialog(mProDialog);
                if (mAddCartReq != null && !mAddCartReq.isCanceled()) {
                    int code = result.getStatusCode();



                    judgeStatus(code);
                }
            }
        });

        mAddCartReq.setShoppingCartType(mCartType);
        mAddCartReq.setNumber(mPurchaseNum);
        // Uses the product's own id rather than the goods id reported by the page.
        mAddCartReq.setProuductId(getProduct().getId());
        mAddCartReq.setmAttrIds(mAttrIds);
        queue.add(mAddCartReq);
    }

    /**
     * CART_DIRECT goes straight to settlement, while CART_GENERAL shows the success dialog.
     */
    protected void onSuccess() {
        switch (mCartType) {
            case CART_DIRECT:
                doSettlement(ShoppingCartType.CART_DIRECT);
                break;
            case CART_GENERAL:
                showSuccessDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Not logged in starts login, success calls onSuccess, and low inventory shows a toast with
     * the stored stock count; any other code is ignored.
     */
    private void judgeStatus(int code) {


        switch (code) {
            case BaseResult.ERR_NOT_LOGIN:
                login();
                break;
            case BaseResult.SUCCESS:
                onSuccess();
                break;
            case BaseResult.ERR_INV_NOT_ENOUGH:
                UiUtils.showToast(this, getString(R.string.goods_not_enough,getGoodsStore()));

        }
    }

    private void doShare(String title, String shareImg) {
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("Img_local_path", shareImg);//要分享图片名
        intent.putExtra("share_title", title);
        intent.putExtra("share_url", getProduct().getLinkUrl());
        startActivity(intent);
    }

    /**
     * Without a login this opens the login screen without waiting for a result and sends nothing.
     * After a login, the request goes on the inherited mRequestQueue, and a success toast appears
     * only for an OK result.
     */
    private void doCollect(String goodId) {
        if (!MyApp.isLoginOK()) {
            loginWithoutResult();
            return;
        }
        CollectRequest collectRequest = new CollectRequest(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result != null && result.isResultOk()) {
                    UiUtils.showToast(ProductDetailsActivity.this, R.string.collect_success);
                }
            }

        });
        collectRequest.setGoodsId(goodId);
        mRequestQueue.add(collectRequest);
    }

    public int getGoodsStore() {
        return goodsStore;
    }

    public void setGoodsStore(int goodsStore) {
        this.goodsStore = goodsStore;
    }


    public int getGoodsParent() {
        return goodsParent;
    }

    public void setGoodsParent(int goodsParent) {
        this.goodsParent = goodsParent;
    }



    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
