/*
 * RecyclerView adapter that shows a list of acupoint treatment entries, one row each, with name,
 * temperature, duration and an image. onCreateViewHolder inflates a row whose ViewHolder is wired
 * by ButterKnife, and onBindViewHolder fills it from the list entry at that position. It also
 * records each bound holder in a position-keyed map and sends row clicks to an optional
 * OnItemClick listener. setData swaps in a new list and forces a full redraw.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.jx.bean.XueWeiData;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreatmentItemAdapter extends RecyclerView.Adapter<TreatmentItemAdapter.ViewHolder> {

    private Context mContext;
    private List<XueWeiData> mList;
    private OnItemClick onItemClick;
    /**
     * Keyed by adapter position; each bind replaces whatever holder was stored for that position,
     * and the raw map is handed out by getViewHolderMap.
     */
    private Map<Integer, RecyclerView.ViewHolder> viewHolderMap = new HashMap<>();

    public TreatmentItemAdapter(Context context, List<XueWeiData> list) {
        mContext = context;
        this.mList = list;
    }

    public Map getViewHolderMap() {
        return viewHolderMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LogUtils.d("moxiaw", "onCreateViewHolder");
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_treatment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        LogUtils.d("moxiaw", "onBindViewHolder");
        // The holder is recorded before the list check, so it is stored on every bind.
        viewHolderMap.put(position, holder);
        if (mList != null && mList.size() > 0) {

            XueWeiData xueWeiData = mList.get(position);

            String xueWeiName = xueWeiData.getXueweiName();
            String xueweiDesc = xueWeiData.getDescribe();

            // The description is appended in parentheses only when non-empty: name "A" with
            // description "B" shows "A(B)", while a null or empty description shows just "A".
            String fullName = xueWeiName;
            if (!TextUtils.isEmpty(xueweiDesc)) {
                fullName += "(" + xueweiDesc + ")";
            }
            holder.treatmentAcupointTv.setText(fullName);

            // Temperature and time go through format string resources, so units and wording live
            // in the resources, not here.
            holder.treatmentTempTv.setText(mContext.getString(R.string.temperature, xueWeiData.getTemperature()));

            holder.treatmentTimeTv.setText(mContext.getString(R.string.time_min, xueWeiData.getTime()));

            // The image comes from the entry found by the acupoint's name; every data item typed
            // "pic" has its bytes read and loaded into the same ImageView, and no matching entry
            // or pic item means no image load is started.
            JingLuoData.JLXueWeiItem jlInfoItem = JingLuoData.getJLXueWeiItem(xueWeiName);
            if (jlInfoItem != null) {
                ArrayList<JingLuoData.JLDataItem> dataList = jlInfoItem.mDataList;
                if (dataList != null && !dataList.isEmpty()) {
                    for (JingLuoData.JLDataItem itemInfo : dataList) {
                        if ("pic".equals(itemInfo.mType)) {
                            byte[] imgByte = JingLuoData.readJPic(itemInfo.mContent);
                            // The load uses the application instance rather than mContext, and is
                            // skipped when either the decoded bytes or that instance is null.
                            if (imgByte != null && MyApp.getInstance() != null) {
                                // A failure while starting the load is printed and swallowed, so
                                // one bad image does not stop the row from being bound.
                                try {
                                    if (MyApp.getInstance() != null) {
                                        TopGlideLoader
                                                .with(MyApp.getInstance())
                                                .asDrawable()
                                                .load(imgByte)
                                                .placeHolder(R.drawable.home_placeholderimage)
                                                .scale(2)
                                                .into(holder.treatmentImg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // The listener captures this bind's position and reads the list entry at click time,
            // passing both to the callback if one is set.
            holder.itemTreatmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onClick(position, mList.get(position));
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView asks for no binds.
        return mList == null ? 0 : mList.size();
    }

    /**
     * If the old list is a different, non-empty object it is cleared first, and that clear also
     * empties the caller's copy of it. Passing the same list again leaves it intact, a null list
     * becomes a new empty list, and every call triggers a full redraw.
     */
    public void setData(List<XueWeiData> list) {

        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        this.mList = list;

        if (this.mList == null) {
            this.mList = new ArrayList<XueWeiData>();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields from the inflated row, so
     * they are usable as soon as the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.treatment_img)
        ImageView treatmentImg;

        @BindView(R.id.treatment_acupoint_tv)
        TextView treatmentAcupointTv;

        @BindView(R.id.treatment_temp_tv)
        TextView treatmentTempTv;

        @BindView(R.id.treatment_time_tv)
        TextView treatmentTimeTv;

        @BindView(R.id.item_treatment_layout)
        RelativeLayout itemTreatmentLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            LogUtils.d("moxiaw", "ViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClick {
        /**
         * object is the list entry at that position.
         */
        void onClick(int position, Object object);
    }
}
