/*
 * Shows keyword search results for the "health" category as a list that loads more pages as the
 * user scrolls. setKeyword stores the keyword, empties the list once the view exists and arms
 * canQuestData, so the next time the fragment turns visible the presenter is asked for page 1.
 * responseYsClassifyData records currentPage, lastPage and nextPageUrl from each reply and either
 * replaces or appends rows; onLoadMore and canLoadMoreData read those values to decide whether
 * another page may be fetched. Tapping a row opens a web page when it has a link URL, otherwise a
 * question detail screen.
 */
package com.welnenix.yangsheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.KnowledgeListAdapter;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KeepClassifyDataBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.classroom.BaseNoPrestrainFragment;
import com.welnenix.yangsheng.mvp.controller.SearchResultClassifyController;
import com.welnenix.yangsheng.mvp.presenter.SearchResultClassifyPresenter;
import com.welnenix.yangsheng.ui.QuestionDetailActivity;
import com.welnenix.yangsheng.ui.WebPageActivity;
import com.welnenix.yangsheng.widget.RecyclerAutoLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultKnowledgeFragment extends BaseNoPrestrainFragment implements SearchResultClassifyController.ISearchResultClassifyView<KeepClassifyDataBean<KnowledgeBean>>, RecyclerAutoLoadMoreView.OnLoadMoreDataListener, CommMoreLayoutRecyclerAdapter.OnRecyclerAdapterItemClickListener<KnowledgeBean> {
    private static final String TAG = "SearchResultKnowledgeFragment";
    private RecyclerAutoLoadMoreView mRecycler;
    private KnowledgeListAdapter mAdapter;
    private List<KnowledgeBean> mKnowledgeList;
    private Intent mJumpIntent;
    private String keyword;
    private SearchResultClassifyPresenter mPresenter;
    /**
     * One-shot gate: cleared after a request is sent on becoming visible, and set again only by
     * setKeyword, so switching tabs back and forth does not repeat the same search.
     */
    private boolean canQuestData = true;
    private int lastPage;//一共页数
    private int currentPage = 1;//当前是第几页
    /**
     * Only tested for emptiness; together with lastPage it decides whether more pages exist.
     */
    private String nextPageUrl;
    /**
     * The presenter is created and attached here, before onViewCreated, so it already exists when
     * a visibility change sends the first request.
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
        mKnowledgeList = new ArrayList<>();
        mAdapter = new KnowledgeListAdapter(getContext(), mKnowledgeList);
        mAdapter.setOnRecyclerAdapterItemClickListener(this);
        // 1 = vertical orientation
        mRecycler.setLinearLayoutManager(1, false);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLoadMoreAdapter(mAdapter);
        mRecycler.setOnLoadMoreDataListener(this);
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Always asks for page 1 on a new keyword; later pages come only from onLoadMore.
        if (isVisible && canQuestData) {
            mPresenter.getYsClassifyList("health", keyword,1);
            canQuestData = false;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // The list is null until onViewCreated runs, so a keyword set earlier only stores the
        // value and arms the request flag.
        if (mKnowledgeList != null) {
            mKnowledgeList.clear();
            currentPage = 1;
            mAdapter.setResultTypeAndRefresh(3, keyword);
        }
        canQuestData = true;
    }

    /**
     * 判断是否还可以加载更多数据
     */
    private void canLoadMoreData() {
        // Load-more is turned off only when both signs of the end agree: with currentPage 3,
        // lastPage 3 and an empty nextPageUrl it is off; with currentPage 2 and lastPage 3 it
        // stays on.
        if (currentPage == lastPage && TextUtils.isEmpty(nextPageUrl)) {//最后一页
            mAdapter.setCanLoadMore(false);
        } else {//还有更多数据
            mAdapter.setCanLoadMore(true);
        }
    }


    @Override
    public void onFail(int errorCode, String errMsg) {
        // A failure changes the adapter state only when nothing is shown yet; rows from earlier
        // pages stay put. An errorCode of -1 gives type 2, any other code type 1.
        if (mKnowledgeList.size() == 0) {
            if (errorCode == -1)
                mAdapter.setResultTypeAndRefresh(2, keyword);
            else
                mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    @Override
    public void responseYsClassifyData(int requestType, KeepClassifyDataBean<KnowledgeBean> result) {
        // Paging state is taken from the reply before the data check, so even an empty page
        // updates it.
        currentPage = result.getCurrentPage();
        lastPage = result.getLastPage();
        nextPageUrl = result.getNextPageUrl();
        List<KnowledgeBean> goodsList = result.getData();
        // canLoadMoreData runs only for non-empty pages; an empty reply leaves the previous
        // load-more setting in place.
        if (goodsList != null && goodsList.size() > 0) {
            canLoadMoreData();
            if (currentPage == 1) {//首次进入该页面
                mKnowledgeList.clear();
                mKnowledgeList.addAll(goodsList);
                mAdapter.setResultTypeAndRefresh(0, keyword);
            } else {
                // Appends notify only the new range: with 20 rows shown and 10 arriving, the
                // adapter is told about 10 items starting at position 20.
                int begainPos = mKnowledgeList.size();
                mKnowledgeList.addAll(goodsList);
                mAdapter.setLoadMoreRefresh(begainPos, goodsList.size());
            }
        } else {
            // An empty page sets type 1 even when earlier pages are still in the list.
            mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Needs both a lower current page and a next URL; with currentPage 2, lastPage 5 and a URL
        // present, page 3 is requested.
        if (currentPage < lastPage&&!TextUtils.isEmpty(nextPageUrl)) {
            mPresenter.getYsClassifyList("health", keyword,currentPage + 1);
        }
    }

    @Override
    public void onItemClick(View view, int position, KnowledgeBean data) {
        // Rows with a link URL open the web page screen; the row content is passed as its share
        // text.
        if (!TextUtils.isEmpty(data.getLinkUrl())) {
            mJumpIntent = new Intent(getContext(), WebPageActivity.class);
            mJumpIntent.putExtra("title", data.getTitle());
            mJumpIntent.putExtra("share_info", data.getContent());
            mJumpIntent.putExtra("link_url", data.getLinkUrl());
            mJumpIntent.putExtra("types", WebPageActivity.TYPE_AJYS_DOWNLOAD);
            getContext().startActivity(mJumpIntent);
        } else {
            mJumpIntent = new Intent(getContext(), QuestionDetailActivity.class);
            // With these flags an existing QuestionDetailActivity in the task has the activities
            // above it cleared and, if it is then on top, receives this intent instead of a new
            // instance being created.
            mJumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            QuestionBean questionBean = new QuestionBean();
            // The numeric id is turned into a String for the question bean.
            questionBean.id = String.valueOf(data.getId());
            questionBean.content = data.getContent();
            questionBean.createTime = data.getuTime();//时间
            questionBean.title = data.getTitle();//标题
            questionBean.linkUrl = data.getLinkUrl();
            mJumpIntent.putExtra("QUESTION_ITEM_TAG", questionBean);
            getContext().startActivity(mJumpIntent);
        }
    }
}
