/*
 * Shows a paged list of SNSItem results for one category: users, doctors, or recommended doctors.
 * onCreate reads the type and keywords from the launching intent, wires the views, then fetches
 * page 1 through Volley. Pull-to-refresh resets to page 1 and replaces the list. Load-more appends
 * the next page and is not enabled for recommended doctors. The fields page and isLoadMore are
 * shared between the refresh and load handlers and the response callbacks, and page moves forward
 * only after a non-empty response. Tapping a row opens that user's detail screen.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SearchMoreAdapter;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.view.RefreshLayout;
import com.network.WebJiuFirendService;

import java.util.List;

public class SearchMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Next page to request. An empty or failed response leaves it unchanged, so the next load asks
     * for the same page again.
     */
    private int page =1;
    /**
     * Set by onRefresh or onLoad before each request. The callbacks read it to decide between
     * replacing and appending, and which spinner to stop. It is false for the first load.
     */
    private boolean isLoadMore;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private SearchMoreAdapter adapter;
    private List<SNSItem> datas;
    public static final String KEYWORDS_KEY = "keywords_key";
    public static final String RECOMMOND_DOCTOR = "recommond";
    public static final String TYPE_KEY = "key";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SUBJECT = "subject";
    public static final String TYPE_DOCTOR = "doctor";
    private String keywords ="";
    private TextView noData;
    /**
     * Overwritten by getData with the TYPE_KEY extra before anything reads it.
     */
    private String type = TYPE_USER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_more_search);
        setCommonTitle(R.string.more);
        // Must run before findWidget and searchMore, which both branch on type and use keywords.
        getData();
        findWidget();
        searchMore();
        // Replaces the generic "more" title for the three known types; any other type keeps it.
        setTitle();
    }

    private void setTitle() {
        if (type.equals(TYPE_USER)) {
            setCommonTitle(R.string.more_user);
        } else if (type.equals(TYPE_DOCTOR)) {
            setCommonTitle(R.string.more_docotr);
        } else if (type.equals(RECOMMOND_DOCTOR)) {
            setCommonTitle(R.string.more_recommond);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra(TYPE_KEY);
        keywords = intent.getStringExtra(KEYWORDS_KEY);
    }

    private void findWidget() {
        noData = (TextView) findViewById(R.id.text_nodata_more_search);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_search_more);
        listView = (ListView) findViewById(R.id.lv_search_more);
        adapter = new SearchMoreAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(noData);


        refreshLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_orange_light,
                R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this); // 刷新监听。
        // Recommended doctors get refresh only, so onLoad never fires for them.
        if (!type.equals(RECOMMOND_DOCTOR)) {
            refreshLayout.setOnLoadListener(this);// 加载更多监听。
        }
    }

    private void searchMore() {
        String url ;
        // The recommended-doctor URL takes only the page; keywords and type are not sent.
        if (type.equals(RECOMMOND_DOCTOR)) {
            url = WebJiuFirendService.getMoreRecommondDoctor(page);
        } else {
            url = WebJiuFirendService.searchMore(keywords, type, page);
        }

        CommonStringRequest stringRequest = new CommonStringRequest(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // datas holds only the page just received; the full list lives in the adapter.
                datas = SNSItem.parse2List(s);
                if (!isLoadMore) {
                    refreshLayout.setRefreshing(false);
                    adapter.setLists(datas);
                    // An empty or unparsed first page hides the whole refresh layout and shows the
                    // no-data text instead.
                    showNoDataView(datas == null || datas.size() == 0);
                } else {
                    // On API 18 and below the adapter is detached while the page is appended, then
                    // reattached with the selection set back to this position, so the list returns
                    // to the row the user had reached.
                    int position = listView.getLastVisiblePosition();
                    if (MyApp.apiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        listView.setAdapter(null);
                    }
                    // Only an empty, non-null page shows "no more"; a null parse result shows
                    // nothing.
                    if (datas != null && datas.size() == 0) {
                        mToast(R.string.no_more);
                    }
                    refreshLayout.setLoading(false);
                    adapter.addLists(datas);
                    if (MyApp.apiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        listView.setAdapter(adapter);
                        listView.setSelection(position);
                    }
                }
                // For example, page 2 returning ten items sets page to 3, while page 2 returning
                // none leaves it at 2.
                if (datas != null && datas.size() > 0) {  // 如果请求数据成功并且有数据，则页面加1
                    page++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the active spinner stops; the list and page stay as they were.
                loadComplete();
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(stringRequest);
    }

    private void loadComplete() {
        if (!isLoadMore) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Refresh always starts again from page 1, and its response replaces the adapter's list.
        page = 1;
        searchMore();
    }

    @Override
    public void onLoad() {
        isLoadMore = true;
        searchMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the adapter's item is not an SNSItem, an empty SNSItem is used, so getUid is still
        // called on a non-null object.
        SNSItem data = new SNSItem();
        if (adapterView.getAdapter().getItem(position) instanceof SNSItem) {
            data = (SNSItem) adapterView.getAdapter().getItem(position);
        }
        Intent intent = new Intent(this, UserDetailMsgActivity.class);
        intent.putExtra("username", data.getUid());
        startActivity(intent);
    }

    /**
     * Shows either the no-data text or the refresh layout, never both.
     */
    private void showNoDataView(boolean showNoDataView) {
        if (showNoDataView) {
            noData.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private Context getContext() {
        return this;
    }

}
