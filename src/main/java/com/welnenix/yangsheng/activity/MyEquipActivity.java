/*
 * Shows a product list with an advertising header and pull-up paging. Creation starts a task to
 * fetch the shop base URL when ShopModule.BASE_URL is empty. It also registers a one-time layout
 * listener that, once the list has a height, adds the header, sets a ProductAdapter and requests
 * the product count; the URL task runs alongside these rather than before them. A positive count
 * creates mPageModel and loads its current page. Each later pull from the bottom loads the next
 * page, and its products are appended to the adapter.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.adapter.AdvertiseAdapter;
import com.welnenix.yangsheng.shop.adapter.ProductAdapter;
import com.welnenix.yangsheng.shop.model.PageModel;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.ProductCountRequest;
import com.welnenix.yangsheng.shop.net.ProductRequest;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoopViewPager;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 商品
 */
public class MyEquipActivity extends Base2Activity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String LOG_TAG = "MainShoppingMallPage";

    private View mLoadingBar;
    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mProductList;
    private AdvertiseAdapter mAdvertiseAdapter;
    private ProductAdapter mProductAdapter;
    /**
     * Null until a count above zero arrives, so pull-up does nothing before that.
     */
    private PageModel mPageModel;

    private LoopViewPager mAdvertPanel;

    /**
     * Shared shop queue. loadProducts sends through this field, while loadProductCount asks
     * ShopModule for the queue again.
     */
    private RequestQueue mRequestQueue;

    private final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_my_equip);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addHeader(int height) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        mAdvertPanel = new LoopViewPager(mContext);
        mAdvertPanel.setLayoutParams(lp);
        // onGlobalLayout calls this before setAdapter, the order older ListView versions require
        // for header views.
        mProductList.addHeaderView(mAdvertPanel);
    }

    private void initView() {
        setCaption(R.string.storage_equipment);

        mRequestQueue = ShopModule.getInstance().getRequestQueue();
        // A base URL that is already set is reused; only an empty one triggers the fetch.
        if (TextUtils.isEmpty(ShopModule.BASE_URL)) {
            LoadBaseUrlTask task = new LoadBaseUrlTask();
            task.execute();
        }

        mLoadingBar = findViewById2(R.id.loading_bar);

        mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.pull_refresh_view);
        mProductList = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // Only pulling up from the end of the list refreshes, so onPullDownToRefresh stays empty
        // and onPullUpToRefresh drives paging.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // 列表布局完成后再按其高度添加广告头部并开始加载
        mPullRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is known only after layout; a 1000-pixel list gets a 400-pixel
                // header.
                int listHeight = mPullRefreshListView.getHeight();
                addHeader(listHeight * 2 / 5);
                mProductAdapter = new ProductAdapter(mContext);
                mProductList.setAdapter(mProductAdapter);

                loadAdvertise();
                loadProductCount();

                // Removing the listener makes this run once. Otherwise each layout pass would add
                // another header and restart loading.
                mPullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mProductList.setOnItemClickListener(this);
        findViewById2(R.id.btn_shopping_cart).setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Ignored until the count request has created the page model.
        if (mPageModel != null) {
            loadProducts(mPageModel.getNextPage());
        }
    }

    @Override
    public void onClick(View v) {
    }

    class LoadBaseUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String baseUrl = null;
            try {
                baseUrl = WebService.getShopHomeUrl();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // An unknown host falls back to TopWebService.SERVER_URL plus /shop/, so the URL
                // is left unset only when the service returns null or an empty value.
                baseUrl = com.network.TopWebService.SERVER_URL + "/shop/";
            }

            return baseUrl;
        }

        @Override
        protected void onPostExecute(String baseUrl) {
            Log.d("MainShoppingPage", "base url= " + baseUrl);
            // An empty result leaves BASE_URL unchanged and shows a toast.
            if (TextUtils.isEmpty(baseUrl)) {
                Toast.makeText(mContext, "load shop url failure", Toast.LENGTH_LONG).show();
            } else {
                ShopModule.BASE_URL = baseUrl;
            }
        }
    }

    private void loadAdvertise() {
    }

    private void loadProductCount() {
        ProductCountRequest request = new ProductCountRequest(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoadingBar();
                        Toast.makeText(mContext, "load product failure", Toast.LENGTH_LONG).show();
                    }
                }, new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer response) {
                // A count of zero or less leaves the list and loading bar as they are.
                if (response > 0) {
                    if (mProductAdapter != null) {
                        // Clearing first means a repeated count load starts the list from an empty
                        // adapter.
                        mProductAdapter.clear();
                    }

                    mPageModel = new PageModel(response);
                    loadProducts(mPageModel.getCurrentPage());
                }
            }
        });
        ShopModule.getInstance().getRequestQueue().add(request);
    }

    private void hideLoadingBar() {
        if (mLoadingBar != null && mLoadingBar.getVisibility() != View.GONE) {
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    private void loadProducts(int pageStart) {
        ProductRequest productRequest = new ProductRequest(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoadingBar();
                        // The pull indicator is reset on both error and success so another pull
                        // can start.
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, new Response.Listener<ArrayList<Product>>() {
            @Override
            public void onResponse(ArrayList<Product> response) {
                hideLoadingBar();
                mPullRefreshListView.onRefreshComplete();
                // Whether more pages remain comes from mPageModel, and the new products are
                // appended after those already shown.
                mPullRefreshListView.setHasMoreData(!mPageModel.isLastPage());
                mProductAdapter.addAll(response);
            }
        });
        mRequestQueue.add(productRequest);
    }

}
