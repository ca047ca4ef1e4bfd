/*
 * Shows one treatment plan's acupoints as a vertical list, using the plan given to setData before
 * the view is built. onCreateView inflates the page, finds the progress bar and list, then
 * initView wraps the plan's point list in ItemAdapter. Each row shows a title, temperature, time
 * and any pictures from JingLuoData for that point name. Tapping a row looks the name up in
 * JingLuoData again: a hit opens the acupoint detail screen by intent action, and a miss shows a
 * toast.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.moxa.R;
import com.jx.bean.FangAnData;
import com.jx.bean.XueWeiData;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoxaTreatmentViewpagerItem extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context sContext;
    private View view;
    private RecyclerView recyclerView;
    private ItemAdapter mAdapter;
    private ProgressBar progressBar;
    /**
     * Plan whose points are listed; read once in initView, so it must be set before onCreateView
     * runs.
     */
    private FangAnData mData;

    /**
     * Only stores the reference; calling this after the view exists does not rebuild the list,
     * because the adapter is created once in initView.
     */
    public void setData(FangAnData mData) {
        this.mData = mData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_treatment_pager_moxa, container, false);
        // initUI must run before initView, which uses recyclerView.
        initUI();
        initData();

        initView();
        return view;
    }

    private void initUI() {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_item_third);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_item_third);
    }

    private void initView() {
        // With no plan or no point list, no adapter or layout manager is attached and the list
        // stays empty.
        if (mData == null || mData.getXueWeis() == null) return;
        mAdapter = new ItemAdapter( getContext(),mData.getXueWeis());
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Scroll gestures on the list are not passed on to a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClick(new OnItemClick() {
            @Override
            public void onClick(int position, Object data) {
                // The adapter was built over this same list, so the clicked position indexes the
                // same point.
                String name = mData.getXueWeis().get(position).getXueweiName();
                JingLuoData.JLXueWeiItem bean = JingLuoData.getJLXueWeiItem(name);
                if (bean == null){
                    mToast(getString(R.string.no_point_data_for_moxa));
                }else {
                    // Resolved by the action string alone; if no activity declares it,
                    // startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent("com.welnenix.intent.action.AcupointDetailActivity");
                    intent.putExtra("acupoint_name", name);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void mToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void initData() {
    }


    @Override
    public void onRefresh() {
    }

    /**
     * Binds XueWeiData points to rows and forwards row clicks to the OnItemClick set by the
     * fragment.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder>{

        private Context mContext;
        private List<XueWeiData> mList;
        /**
         * Holds the holder most recently bound at each position; entries are overwritten, never
         * removed, so after recycling one holder can be stored under several positions.
         */
        private Map<Integer, RecyclerView.ViewHolder> viewHolderMap = new HashMap<>();
        private OnItemClick onItemClick;

        public ItemAdapter(Context context, List<XueWeiData> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Returns the live map, not a copy, as a raw Map.
         */
        public Map getViewHolderMap() {
            return viewHolderMap;
        }

        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_treatment_for_moxa, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, final  int position) {
            viewHolderMap.put(position, holder);
            if (mList == null || mList.size() <= 0) return;

            final XueWeiData data = mList.get(position);
            String name = data.getXueweiName();
            String describe = data.getDescribe();
            // Title is the name, plus the description in parentheses when there is one: name "A"
            // and description "B" give "A(B)". A null or empty description leaves just "A".
            String title = name;
            if (!TextUtils.isEmpty(describe)){
                title = title + "("+describe+")";
            }
            holder.treatmentAcupointTv.setText(title);
            // Temperature and time are filled into format string resources, one argument each.
            holder.treatmentTempTv.setText(mContext.getString(R.string.temperature_for_moxa,data.getTemperature()));
            holder.treatmentTimeTv.setText(mContext.getString(R.string.time_min_for_moxa,data.getTime()));
            // Clears the picture first, so a recycled row does not keep the previous point's image
            // when this point has none.
            holder.treatmentImg.setImageDrawable(null);

            JingLuoData.JLXueWeiItem bean = JingLuoData.getJLXueWeiItem(name);
            if (bean != null){
                ArrayList<JingLuoData.JLDataItem> mDataList = bean.mDataList;
                if (mDataList != null && !mDataList.isEmpty()) {
                    for (JingLuoData.JLDataItem item : mDataList) {
                        // Every "pic" entry is decoded and loaded into the same ImageView, so with
                        // several pictures each later load replaces the earlier one.
                        if ("pic".equals(item.mType)) {
                            byte[] bytes = JingLuoData.readJPic(item.mContent);
                            if (bytes != null && EaseUIApplication.getInstance() != null){
                                // A failed load is printed and ignored, and the row stays without
                                // a picture.
                                try {

                                    if (EaseUIApplication.getInstance() != null) {
                                        //设置显示不同分辨率图片
                                        TopGlideLoader.with(EaseUIApplication.getInstance())
                                                .asDrawable()
                                                .load(bytes).scale(2)
                                                .into(holder.treatmentImg);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }

            // The listener keeps the position from bind time and reports that position and its
            // list item.
            holder.itemTreatmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null){
                        onItemClick.onClick(position,mList.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mList == null ? 0 : mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView treatmentImg;
            TextView treatmentAcupointTv;
            TextView treatmentTempTv;
            TextView treatmentTimeTv;
            RelativeLayout itemTreatmentLayout;

            public ViewHolder( View itemView) {
                super(itemView);

                treatmentImg = (ImageView) itemView.findViewById(R.id.image_treatment_for_moxa);
                treatmentAcupointTv = itemView.findViewById(R.id.text_treatment_acupoint_for_moxa);
                treatmentTempTv = itemView.findViewById(R.id.text_treatment_temp_for_moxa);
                treatmentTimeTv = itemView.findViewById(R.id.text_treatment_time_for_moxa);
                itemTreatmentLayout = itemView.findViewById(R.id.item_treatment_layout_for_moxa);
            }
        }

        /**
         * An old non-empty list that is a different object is emptied in place before being
         * replaced. In this fragment that old list is the plan's own point list. A null argument
         * becomes a new empty list. Then every row is rebound.
         */
        public void setData(List<XueWeiData> data) {
            if (mList != null && mList != data && mList.size() > 0) {
                mList.clear();
            }
            mList = data;
            if (mList == null) {
                mList = new ArrayList<>();
            }

            notifyDataSetChanged();
        }

        public void setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }
    }

    /**
     * Callback for a tapped row, given its adapter position and its XueWeiData item.
     */
    public interface OnItemClick{
        void onClick(int position, Object data);
    }
}
