/*
 * Shows search results in an ExpandableListView with up to three groups, each a category label
 * mapped to its list of beans. getLayoutView inflates the views and builds the adapter over
 * mGroupLists and mChildMaps, which later methods mutate in place before notifying it. setKeyword
 * clears them and shows the loading hint, updateData refills them, and emptyData shows the icon
 * and a reason; every refresh re-expands all groups. Child clicks either report a more entry to
 * the listener or open a detail screen chosen by the group label.
 */
package com.welnenix.yangsheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SearchAllResultListAdapter;
import com.welnenix.yangsheng.bean.BaseBean;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.classroom.BaseNoPrestrainFragment;
import com.welnenix.yangsheng.ui.PrescriptionDetailActivity;
import com.welnenix.yangsheng.ui.QuestionDetailActivity;
import com.welnenix.yangsheng.ui.WebNewsActivity;
import com.welnenix.yangsheng.ui.WebPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAllFragment extends BaseNoPrestrainFragment {
    private static final String TAG = "SearchResultAllFragment";

    private Context mContext;
    /**
     * Group labels in display order. Each label is also the key into mChildMaps and a case label
     * in jumpToCorrespondingView, so the three uses must stay identical.
     */
    private List<String> mGroupLists;
    private Map<String, List<? extends BaseBean>> mChildMaps;
    private SearchAllResultListAdapter mAdapter;
    private ExpandableListView mExpandable;
    private View mEmptyView;
    private TextView mTvEmptyHint;
    private ImageView mIvEmptyIcon;
    /**
     * Child position treated as the more entry in every group.
     */
    private int maxChildIndexInGroup = 3;
    private String keyword;

    private OnAdapterMoreItemClickListener mAdapterMoreClickListener;

    private boolean hasFirstInFragment = true;

    private Intent mJumpIntent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_result_all_date, container, false);

        mExpandable = rootView.findViewById(R.id.expandable_list);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mTvEmptyHint = mEmptyView.findViewById(R.id.happy_tip);
        mIvEmptyIcon = mEmptyView.findViewById(R.id.iv_empty_icon);

        initData();
        initListener();

        return rootView;
    }

    /**
     * The later methods clear and refill these same two collections and then notify the adapter,
     * so they must remain the instances passed here.
     */
    private void initData() {
        mGroupLists = new ArrayList<>();
        mChildMaps = new HashMap<>();
        mAdapter = new SearchAllResultListAdapter(mContext, mGroupLists, mChildMaps);

        mIvEmptyIcon.setVisibility(View.GONE);
        mTvEmptyHint.setText(R.string.loading);
        // While the adapter has no groups, the list shows the empty view, which starts with the
        // loading hint and no icon.
        mExpandable.setEmptyView(mEmptyView);
        mExpandable.setAdapter(mAdapter);
    }

    private void initListener() {
        // Consuming group clicks keeps every group open; refreshExpandable is the only place where
        // groups are expanded.
        mExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mExpandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Clicking position 3 passes the group label and group position to the listener.
                // Any other position is used as the index into that group's bean list.
                if (childPosition == maxChildIndexInGroup) { // 显示更多
                    if (mAdapterMoreClickListener != null) {
                        mAdapterMoreClickListener.onMoreClick(mGroupLists.get(groupPosition), groupPosition);
                    }
                } else {
                    jumpToCorrespondingView(mGroupLists.get(groupPosition), childPosition);
                }
                return true;
            }
        });
    }

    /**
     * Casts the child bean according to its group label. A label that matches none of those set in
     * updateData does nothing.
     */
    private void jumpToCorrespondingView(String typeCN, int dataIndex) {
        switch (typeCN) {
            case "养生计划":
                KeepPlanBean keepPlanBean = (KeepPlanBean) mChildMaps.get(typeCN).get(dataIndex);
                mJumpIntent = new Intent(getActivity(), PrescriptionDetailActivity.class);
                mJumpIntent.putExtra("tagName", keepPlanBean.getName());
                startActivity(mJumpIntent);

                break;
            case "养生咨询":
                KeepInfoBean keepInfoBean = (KeepInfoBean) mChildMaps.get(typeCN).get(dataIndex);
                // Appends v=2 with the correct separator and then the token. For example, "a/b"
                // becomes "a/b?v=2&token=" plus MyApp.token, and "a/b?x=1" becomes
                // "a/b?x=1&v=2&token=" plus the token.
                StringBuffer url = new StringBuffer(keepInfoBean.getLinkUrl());
                if (url.indexOf("?") != -1) {
                    url.append("&v=2");
                } else {
                    url.append("?v=2");
                }
                url.append("&token=").append(MyApp.token);

                mJumpIntent = new Intent(getActivity(), WebNewsActivity.class);
                mJumpIntent.putExtra("title", keepInfoBean.getTitle());
                mJumpIntent.putExtra("link_url", url.toString());
                startActivity(mJumpIntent);

                break;
            case "健康知识":
                KnowledgeBean knowledgeBean = (KnowledgeBean) mChildMaps.get(typeCN).get(dataIndex);
                // Items with a link open in the web page screen; items without one are rebuilt as
                // a QuestionBean for the question detail screen.
                if (!TextUtils.isEmpty(knowledgeBean.getLinkUrl())) {
                    Intent intent = new Intent(getContext(), WebPageActivity.class);
                    intent.putExtra("title", knowledgeBean.getTitle());
                    intent.putExtra("share_info", knowledgeBean.getContent());
                    intent.putExtra("link_url", knowledgeBean.getLinkUrl());
                    intent.putExtra("types", WebPageActivity.TYPE_AJYS_DOWNLOAD);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing question detail screen in the
                    // task instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    QuestionBean bean = new QuestionBean();
                    bean.id = String.valueOf(knowledgeBean.getId());
                    bean.content = knowledgeBean.getContent();
                    bean.createTime = knowledgeBean.getuTime();
                    bean.title = knowledgeBean.getTitle();
                    bean.linkUrl = knowledgeBean.getLinkUrl();
                    intent.putExtra("QUESTION_ITEM_TAG", bean);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible && hasFirstInFragment) {
            hasFirstInFragment = false;
        }
    }

    /**
     * Clears the old results and shows the loading hint, keeping the keyword for highlighting when
     * updateData arrives. Before getLayoutView has run, the collections are null and only the
     * keyword is stored.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (mChildMaps != null) {
            mChildMaps.clear();
        }
        if (mGroupLists != null) {
            mGroupLists.clear();
        }
        // mAdapter is created together with the empty-view widgets, so this check guards them as
        // well.
        if (mAdapter != null) {
            mIvEmptyIcon.setVisibility(View.GONE);
            mTvEmptyHint.setText(R.string.loading);
            mAdapter.notifyDataSetChanged();
            refreshExpandable();
        }
    }

    /**
     * Rebuilds the groups in a fixed order and skips null or empty lists, so with only knowledge
     * results there is a single group at position 0. Does nothing before the view is built.
     */
    public void updateData(List<KeepPlanBean> plans, List<KeepInfoBean> keeps, List<KnowledgeBean> konwledges) {
        if (mChildMaps == null || mGroupLists == null) {
            return;
        }
        mChildMaps.clear();
        mGroupLists.clear();
        if (plans != null && plans.size() > 0) {
            mGroupLists.add("养生计划");
            mChildMaps.put("养生计划", plans);
        }
        if (keeps != null && keeps.size() > 0) {
            mGroupLists.add("养生咨询");
            mChildMaps.put("养生咨询", keeps);
        }
        if (konwledges != null && konwledges.size() > 0) {
            mGroupLists.add("健康知识");
            mChildMaps.put("健康知识", konwledges);
        }
        // Highlights the keyword from the most recent setKeyword call.
        mAdapter.setHightlightKeyword(keyword);
        mAdapter.notifyDataSetChanged();
        refreshExpandable();
    }

    /**
     * Only changes the empty view and leaves the result collections as they are, so the reason is
     * visible only while they are empty.
     */
    public void emptyData(String reason) {
        if (mIvEmptyIcon == null || mTvEmptyHint == null) {
            return;
        }
        mIvEmptyIcon.setVisibility(View.VISIBLE);
        mTvEmptyHint.setText(reason);
        mAdapter.notifyDataSetChanged();
        refreshExpandable();
    }

    /**
     * Expands each group by index after every data change, because the user cannot expand groups
     * by clicking them.
     */
    private void refreshExpandable() {
        int groupSize;
        if (mGroupLists.size() > 0) {
            groupSize = mGroupLists.size();
            for (int i = 0; i < groupSize; i++) {
                mExpandable.expandGroup(i);
            }
        }
    }

    public void setOnAdapterMoreItemClickListener(OnAdapterMoreItemClickListener listener) {
        this.mAdapterMoreClickListener = listener;
    }

    /**
     * Receives the group label and group position when a more entry is clicked.
     */
    public interface OnAdapterMoreItemClickListener {
        void onMoreClick(String title, int position);
    }
}
