/*
 * Shows the kits for one hot-recommended formula as a vertical list. The title and kit id come
 * from intent extras, and a presenter attached to this activity loads the list and reports back
 * through responseHotRecommendKitList or onFail. Results are copied into mList and the adapter is
 * switched to a result state. Tapping an item opens PrescriptionDetailActivity with the item's
 * name.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.HotRecommendKitAdapter;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.HotRecommendKitBean;
import com.welnenix.yangsheng.mvp.controller.HotRecommendKitController;
import com.welnenix.yangsheng.mvp.presenter.HotRecommendKitPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐方剂详情界面
 * */

public class HotRecommendKitActivity extends BaseActivity implements
        HotRecommendKitController.IHotRecommendKitView<HotRecommendKitBean>,
        CommMoreLayoutRecyclerAdapter.OnRecyclerAdapterItemClickListener<HotRecommendKitBean> {

    private RecyclerView mRecycler = null;
    private HotRecommendKitPresenter mPresenter = null;
    private List<HotRecommendKitBean> mList = null;
    private HotRecommendKitAdapter mAdapter = null;
    private String title = "";
    /**
     * -1 means the "id" extra was absent; in that case no request is made.
     */
    private int kitId;
    /**
     * One intent is reused for every click; each tap overwrites its "tagName" extra before
     * starting the activity.
     */
    private Intent mJumpIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.layout_recycler_view_list);
        mRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        title = getIntent().getStringExtra("title");
        kitId = getIntent().getIntExtra("id", -1);
        getTitleBar().showTitle(true, title);
        initialized();
    }

    private void initialized(){
        mList = new ArrayList<>();
        mJumpIntent = new Intent(this, PrescriptionDetailActivity.class);
        mRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        mRecycler.setHasFixedSize(true);
        // The adapter receives mList, and later responses refill that same list in place rather
        // than replacing it.
        mAdapter = new HotRecommendKitAdapter(this, mList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnRecyclerAdapterItemClickListener(this);

        mPresenter = new HotRecommendKitPresenter();
        // Attached before the request so the response can reach this view; onDestroy detaches it.
        mPresenter.attach(this);
        if(kitId != -1){
            mPresenter.getHotRecommendKitList(kitId);
        } else {
            // Without a kit id the adapter goes straight to result state 1 and no request is made.
            mAdapter.setResultTypeAndRefresh(1, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter != null){
            mPresenter.detach();
        }
    }

    @Override
    public void onFail(int errorCode, String erroMsg) {
        // Error code -1 gets its own result state 2; every other error code shares state 1 with an
        // empty result.
        if(errorCode == -1){
            mAdapter.setResultTypeAndRefresh(2, "");
        } else {
            mAdapter.setResultTypeAndRefresh(1, "");
        }
    }

    @Override
    public void responseHotRecommendKitList(int code, String msg,
                                            List<HotRecommendKitBean> list) {
        // A null or empty list leaves mList unchanged and only switches the adapter to state 1.
        if(list != null && list.size() > 0){
            mList.clear();
            mList.addAll(list);
            mAdapter.setResultTypeAndRefresh(0, "");
        } else {
            mAdapter.setResultTypeAndRefresh(1, "");
        }
    }

    @Override
    public void onItemClick(View view, int position, HotRecommendKitBean item) {
        mJumpIntent.putExtra("tagName", item.getName());
        startActivity(mJumpIntent);

    }
}
