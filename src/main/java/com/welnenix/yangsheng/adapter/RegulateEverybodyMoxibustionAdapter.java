/*
 * Binds a vertical list of entries, each shown with a title, a day line, two counts and a small
 * image, and passes a tap on a row to the shared RegulateListAdapter listener. The adapter keeps
 * its own copy of the entries. The constructor and refreshDate replace that copy from a bean,
 * loadMoreData appends a further page, and both methods also keep the latest bean in a field.
 * RegulateListAdapter's holder calls refreshDate for the first page and loadMoreData for later
 * pages, each time after resizing the inner list's height.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.EverybodyMoxibustionBean;
import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class RegulateEverybodyMoxibustionAdapter extends RecyclerView.Adapter<RegulateEverybodyMoxibustionAdapter.MoxibustionHolder> {
    private static final String TAG = "RegulateEverybodyMoxibustionAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    private List<EverybodyMoxibustionBean.Data> mList;
    private RegulateListAdapter.OnRegulateListAdapterListener listener;

    private EverybodyMoxibustionBean moxibustionBean;

    /**
     * Copies the bean's data into a new list, so later clears and appends never change the bean's
     * own list. A null bean or null data gives an empty list, so mList is never null after
     * construction.
     */
    public RegulateEverybodyMoxibustionAdapter(Context context, EverybodyMoxibustionBean bean, RegulateListAdapter.OnRegulateListAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.moxibustionBean = bean;
        if (bean == null) {
            mList = new ArrayList<>();
        } else {
            mList = bean.getData() == null ? new ArrayList<EverybodyMoxibustionBean.Data>() : new ArrayList<EverybodyMoxibustionBean.Data>(bean.getData());
        }
        this.listener = listener;
    }

    /**
     * Replaces every entry and redraws the whole list. A null bean, null data or an empty page
     * leaves the list empty.
     */
    public void refreshDate(EverybodyMoxibustionBean moxibustionBean) {
        this.moxibustionBean = moxibustionBean;
        mList.clear();
        if (moxibustionBean != null && moxibustionBean.getData() != null && moxibustionBean.getData().size() > 0) {
            mList.addAll(moxibustionBean.getData());
        }
        notifyDataSetChanged();
    }

    public void loadMoreData(EverybodyMoxibustionBean moxibustionBean) {
        this.moxibustionBean = moxibustionBean;
        // The old size is taken before appending, so the inserted range starts at the old end. For
        // example, 10 rows plus a page of 5 gives notifyItemRangeInserted(10, 5). An empty or null
        // page gives a count of 0.
        int start = mList.size();
        if (moxibustionBean != null && moxibustionBean.getData() != null && moxibustionBean.getData().size() > 0) {
            mList.addAll(moxibustionBean.getData());
        }
        notifyItemRangeInserted(start, mList.size() - start);
    }

    @Override
    public MoxibustionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoxibustionHolder(mInflater.inflate(R.layout.recycler_everyone_moxibustion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MoxibustionHolder holder, final int position) {
        // The click handler captures the position and entry as they are at bind time.
        final EverybodyMoxibustionBean.Data dataBean = mList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEverybodyMoxibustionItemClick(v, position, dataBean);
                }
            }
        });
        String title = dataBean.getAlias();
        String day = String.format(mContext.getResources().getString(R.string.everybody_moxibustion_plan_day), dataBean.getName() + " · ", String.valueOf(dataBean.getDay()));
        // If the alias is non-empty, it is the title and the day line is prefixed with "name · ".
        // If the alias is null or empty, the title falls back to the name and the prefix is "", so
        // the name is not shown twice.
        if (TextUtils.isEmpty(title)) {
            title = dataBean.getName();
            day = String.format(mContext.getResources().getString(R.string.everybody_moxibustion_plan_day), "", String.valueOf(dataBean.getDay()));
        }
        holder.tvTitle.setText(title);
        holder.tvIntro.setText(day);
        holder.tvLike.setText(String.valueOf(dataBean.getHelp()));
        holder.tvLook.setText(String.valueOf(dataBean.getAttend()));
        ImageLoaderUtils.loadImageInGlide(mContext, dataBean.getImageUrlSmall(), holder.tvIcon);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list; otherwise it returns the list's size.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    protected static class MoxibustionHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTitle, tvIntro, tvLike, tvLook;
        private ImageView tvIcon;

        public MoxibustionHolder(View view) {
            super(view);
            itemView = view;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_every_moxi_title);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_every_moxi_alias);
            tvLike = (TextView) itemView.findViewById(R.id.tv_everyone_moxi_like);
            tvLook = (TextView) itemView.findViewById(R.id.tv_everyone_moxi_look);
            tvIcon = (ImageView) itemView.findViewById(R.id.iv_every_moxi_icon);
        }
    }

}
