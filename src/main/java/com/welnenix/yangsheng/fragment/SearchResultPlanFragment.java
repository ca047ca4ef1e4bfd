/*
 * Shows plan search results as a single, unpaged list. setKeyword empties the list once the view
 * exists and arms canQuestData; when the fragment turns visible with an empty list and the flag
 * set, the presenter is asked for plans matching the keyword. responsePlanData replaces the whole
 * list on every reply and keeps load-more turned off, so onLoadMore has nothing to do. Tapping a
 * plan opens its prescription detail screen by name.
 */
package com.welnenix.yangsheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.KeepPlanListAdapter;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.classroom.BaseNoPrestrainFragment;
import com.welnenix.yangsheng.mvp.controller.SearchResultPlanController;
import com.welnenix.yangsheng.mvp.presenter.SearchResultPlanPresenter;
import com.welnenix.yangsheng.ui.PrescriptionDetailActivity;
import com.welnenix.yangsheng.widget.RecyclerAutoLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPlanFragment extends BaseNoPrestrainFragment implements SearchResultPlanController.ISearchResultPlanView<KeepPlanBean>, RecyclerAutoLoadMoreView.OnLoadMoreDataListener, CommMoreLayoutRecyclerAdapter.OnRecyclerAdapterItemClickListener<KeepPlanBean> {
    private static final String TAG = "SearchResultPlanFragment";
    private RecyclerAutoLoadMoreView mRecycler;
    private KeepPlanListAdapter mAdapter;
    private List<KeepPlanBean> mKeepPlans;
    private SearchResultPlanPresenter mPresenter;
    private Intent mJumpIntent;
    /**
     * Cleared once a request is sent and set again only by setKeyword, so repeated visibility
     * changes do not refetch.
     */
    private boolean canQuestData = true;
    private String keyword;
    /**
     * The presenter is attached here so it exists before the first visibility callback can request
     * data.
     */
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view_list, container, false);
        mPresenter = new SearchResultPlanPresenter();
        mPresenter.attach(this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = view.findViewById(R.id.recycler_view);
        mKeepPlans = new ArrayList<>();
        mAdapter = new KeepPlanListAdapter(getContext(), mKeepPlans);
        mAdapter.setOnRecyclerAdapterItemClickListener(this);
        // 1 = vertical orientation
        mRecycler.setLinearLayoutManager(1, false);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLoadMoreAdapter(mAdapter);
        mRecycler.setOnLoadMoreDataListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before onViewCreated the list is null, so only the keyword and flag are stored.
        if (mKeepPlans != null) {
            mKeepPlans.clear();
            mAdapter.setResultTypeAndRefresh(3, keyword);
        }
        canQuestData = true;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Three conditions must hold: the view exists, nothing is listed yet and the flag is
        // armed; a filled list is never refetched.
        if (isVisible && mKeepPlans != null && mKeepPlans.size() == 0 && canQuestData) {
            mPresenter.getPlanList(keyword);
            canQuestData = false;
        }
    }

    @Override
    public void onFail(int errorCode, String errMsg) {
        // The null check covers a failure arriving before the view is created; rows already shown
        // are kept, and only an empty list gets type 2 for errorCode -1 or type 1 otherwise.
        if (mKeepPlans != null && mKeepPlans.size() == 0) {
            if (errorCode == -1)
                mAdapter.setResultTypeAndRefresh(2, keyword);
            else
                mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    @Override
    public void responsePlanData(int requestType, List<KeepPlanBean> result) {
        // A reply that arrives before onViewCreated is dropped.
        if (mKeepPlans == null) {
            return;
        }
        // Results come in one reply, so load-more is switched off and the list is cleared before
        // every refill.
        mAdapter.setCanLoadMore(false);
        mKeepPlans.clear();
        if (result != null && result.size() > 0) {
            mKeepPlans.addAll(result);
            mAdapter.setResultTypeAndRefresh(0, keyword);
        } else {
            mAdapter.setResultTypeAndRefresh(1, keyword);
        }
    }

    @Override
    public void onItemClick(View view, int position, KeepPlanBean data) {
        mJumpIntent = new Intent(getActivity(), PrescriptionDetailActivity.class);
        // Only the plan name is passed; the detail screen receives it under "tagName".
        mJumpIntent.putExtra("tagName", data.getName());
        startActivity(mJumpIntent);
    }

    /**
     * Left empty because load-more is always disabled for this list.
     */
    @Override
    public void onLoadMore() {
    }
}
