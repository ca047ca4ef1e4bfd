/*
 * Shows keyword search results for the "info" category as a paged list that loads more on scroll,
 * in the same way as the knowledge results. setKeyword resets the list and currentPage once the
 * view exists and arms canQuestData; the next visible state sends one request.
 * responseYsClassifyData stores currentPage, lastPage and nextPageUrl and either replaces the list
 * or appends to it, and onLoadMore uses those values to ask for the following page. Tapping a row
 * opens a news web screen with its title and link.
 */
package com.welnenix.yangsheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.KeepNewsListAdapter;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KeepClassifyDataBean;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.classroom.BaseNoPrestrainFragment;
import com.welnenix.yangsheng.mvp.controller.SearchResultClassifyController;
import com.welnenix.yangsheng.mvp.presenter.SearchResultClassifyPresenter;
import com.welnenix.yangsheng.ui.WebNewsActivity;
import com.welnenix.yangsheng.widget.RecyclerAutoLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultNewsFragment extends BaseNoPrestrainFragment implements SearchResultClassifyController.ISearchResultClassifyView<KeepClassifyDataBean<KeepInfoBean>>, RecyclerAutoLoadMoreView.OnLoadMoreDataListener, CommMoreLayoutRecyclerAdapter.OnRecyclerAdapterItemClickListener<KeepInfoBean> {
    private static final String TAG = "SearchResultNewsFragment";
    private RecyclerAutoLoadMoreView mRecycler;
    private KeepNewsListAdapter mAdapter;
    private List<KeepInfoBean> mKeepNews;
    private Intent mJumpIntent;
    private String keyword;
    private SearchResultClassifyPresenter mPresenter;
    /**
     * Set again only by setKeyword and cleared once a request is sent, so each keyword is fetched
     * at most once per visibility trigger.
     */
    private boolean canQuestData = true;
    private int currentPage = 1;
    private int lastPage;
    private String nextPageUrl;

    /**
     * Creating and attaching the presenter here makes it ready before any visibility callback can
     * use it.
     */
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view_list, container, false);
        mPresenter = new SearchResultClassifyPresenter();
        mPresenter.attach(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = view.findViewById(R.id.recycler_view);
        mKeepNews = new ArrayList<>();
        mAdapter = new KeepNewsListAdapter(getContext(), mKeepNews);
        mAdapter.setOnRecyclerAdapterItemClickListener(this);
        // 1 = vertical orientation
        mRecycler.setLinearLayoutManager(1, false);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLoadMoreAdapter(mAdapter);
        mRecycler.setOnLoadMoreDataListener(this);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible && canQuestData) {
            // Requests currentPage; after setKeyword on a created view this is 1.
            mPresenter.getYsClassifyList("info", keyword, currentPage);
            canQuestData = false;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before onViewCreated the list is null, so only the keyword and the request flag are
        // updated.
        if (mKeepNews != null) {
            mKeepNews.clear();
            currentPage = 1;
            mAdapter.setResultTypeAndRefresh(3, keyword);
        }
        canQuestData = true;
    }

    /**
     * 判断是否还可以加载更多数据
     */
    private void canLoadMoreData() {
        // Load-more is disabled only when the current page equals the last page and no next URL is
        // given; either sign alone keeps it enabled.
        if (currentPage == lastPage && TextUtils.isEmpty(nextPageUrl)) {//最后一页
            mAdapter.setCanLoadMore(false);
        } else {//还有更多数据
            mAdapter.setCanLoadMore(true);
        }
    }


    @Override
    public void onFail(int errorCode, String errMsg) {
        // Only an empty list switches to a state type: 2 for errorCode -1, 1 for any other code;
        // rows already shown are left as they are.
        if (mKeepNews.size() == 0) {
            if (errorCode == -1)
                mAdapter.setResultTypeAndRefresh(2, keyword);
            else
                mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    @Override
    public void responseYsClassifyData(int requestType, KeepClassifyDataBean<KeepInfoBean> result) {
        // Paging fields are overwritten before checking the data, so they follow the server even
        // for empty pages.
        currentPage = result.getCurrentPage();
        lastPage = result.getLastPage();
        nextPageUrl = result.getNextPageUrl();
        List<KeepInfoBean> newsList = result.getData();
        if (newsList != null && newsList.size() > 0) {
            canLoadMoreData();
            // Page 1 replaces the list; any other page is appended and only the new range is
            // notified, e.g. 15 existing rows plus 15 new gives a range of 15 starting at 15.
            if (currentPage == 1) {//首次进入该页面
                mKeepNews.clear();
                mKeepNews.addAll(newsList);
                mAdapter.setResultTypeAndRefresh(0, keyword);
            } else {
                int begainPos = mKeepNews.size();
                mKeepNews.addAll(newsList);
                mAdapter.setLoadMoreRefresh(begainPos, newsList.size());
            }
        } else {

            // An empty page sets type 1 even if earlier pages are still listed.
            mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // A next page is fetched only when both the page count and the next URL say more remain;
        // currentPage 1 and lastPage 1 sends nothing.
        if (currentPage < lastPage && !TextUtils.isEmpty(nextPageUrl)) {
            mPresenter.getYsClassifyList("info", keyword, currentPage + 1);
        }
    }

    @Override
    public void onItemClick(View view, int position, KeepInfoBean data) {
        // The fragment's own startActivity is used here, so no context lookup is needed.
        mJumpIntent = new Intent(getActivity(), WebNewsActivity.class);
        mJumpIntent.putExtra("title", data.getTitle());
        mJumpIntent.putExtra("link_url", data.getLinkUrl());
        startActivity(mJumpIntent);
    }
}
