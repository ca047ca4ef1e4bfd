/*
 * A fragment page that lists the acupoints (XueWeis) of one FangAnData in a vertical RecyclerView.
 * Call setData before the view is created, because onCreateView binds the views and builds the
 * adapter from mData only once. Tapping a row looks the acupoint's name up in JingLuoData. If
 * found, it opens AcupointDetailActivity with that name; otherwise it shows a toast. newInstance
 * stores the application context in a static field that every instance shares, and that field is
 * used for the toast. onDestroyView walks the inflated tree, detaching background drawables and
 * emptying its groups.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TreatmentItemAdapter;
import com.welnenix.yangsheng.ui.AcupointDetailActivity;
import com.welnenix.yangsheng.util.ToastUtil;
import com.jx.bean.FangAnData;

public class TreatmentViewpagerItem extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Static, so it is shared by all instances and overwritten by every newInstance call; it holds
     * the application context rather than the caller's.
     */
    private static Context sContext;
    private View view;
    private TreatmentItemAdapter mAdapter;
    private FangAnData mData;

    /**
     * Only takes effect if it is called before onCreateView; a later call changes mData but not
     * the adapter already built from it.
     */
    public void setData(FangAnData data) {
        mData = data;
    }

    public static TreatmentViewpagerItem newInstance(Context context) {
        TreatmentViewpagerItem f = new TreatmentViewpagerItem();
        sContext = context.getApplicationContext();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("myTreatment", "----onCreateView----");
        view = inflater.inflate(R.layout.item_treatment_view_pager, container, false);
        // Binding must come before initView, which uses refreshLayout and recyclerView; before
        // this call those fields are null.
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    private void initData() {}

    private void initView() {
        // With no data the fragment keeps its empty layout, with no adapter and no refresh
        // listener attached.
        if (mData == null || mData.getXueWeis() == null) {
            return;
        }

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new TreatmentItemAdapter(getContext(), mData.getXueWeis());
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter.setOnItemClick(new TreatmentItemAdapter.OnItemClick() {
            @Override
            public void onClick(int position, Object object) {
                // The adapter's position is used directly as an index into mData.getXueWeis(), the
                // same list handed to the adapter, so both must stay in the same order.
                String xueweiName = mData.getXueWeis().get(position).getXueweiName();

                // A null lookup means there is no detail entry for this name, so the toast is
                // shown instead of opening the detail screen.
                if (JingLuoData.getJLXueWeiItem(xueweiName) == null) {
                    ToastUtil.showMessage(sContext, getString(R.string.no_point_data));
                } else {
                    Intent intent = new Intent(getContext(), AcupointDetailActivity.class);
                    intent.putExtra("acupoint_name",xueweiName);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("myTreatment", "----onCreate----");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("myTreatment", "----onActivityCreated----");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // view is the root inflated in onCreateView, so this covers the whole page.
        unbindDrawables(view);
        LogUtils.d("myTreatment", "----onDestroyView----");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("myTreatment", "----onDestroy----");
    }

    /**
     * Works depth-first: it clears each view's background callback, then recurses into the
     * children of a ViewGroup before removing them all. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException. RecyclerView is not an AdapterView, so
     * it is still walked.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
