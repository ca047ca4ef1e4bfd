/*
 * Lists doctor-search results in a RecyclerView. Each row shows the decoded symptom, sex and age,
 * a formatted time, and a state-dependent tag and background colour. The asker's name and avatar
 * arrive through a callback from the app's user manager, looked up by q_uid. The list given to the
 * constructor is kept and changed in place: setData appends to it and clearData empties it, and
 * both redraw everything. Row taps go to an optional listener with the position and the result.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.DoctorSearchResult;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.util.Utils;
import com.utils.UriUtil;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchAdapter extends RecyclerView.Adapter<DoctorSearchAdapter.ViewHolder> {

    private List<DoctorSearchResult.SearchResult> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is stored as given. setData calls addAll on it, so it must be non-null and
     * modifiable for appending to work.
     */
    public DoctorSearchAdapter(Context context, List<DoctorSearchResult.SearchResult> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The symptom is passed through UriUtil.decode before it is displayed.
        holder.itemChatContentTv.setText(UriUtil.decode(mList.get(position).getSymptom()));
        // Concatenates sex, a space, the age and the unit string. For example, "男", "30" and the
        // unit give "男 30" followed by the unit.
        holder.itemAgeTv.setText(mList.get(position).getSex() + " " + mList.get(position).getAge() + mContext.getString(R.string.age_unit_text));
        holder.itemChatTimeTv.setText(Utils.formatDataForDisplay(mList.get(position).getTime()));

        // States "0" to "2" use the red_light background and states "3" to "5" use white. Only "2"
        // shows its tag. Any other value leaves the tag and background a recycled holder had
        // before.
        switch (mList.get(position).getState()) {
            case "0":
                holder.itemAnswerTagTv.setText(R.string.no_doctor_text);
                holder.itemAnswerTagTv.setVisibility(View.INVISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
                break;
            case "1":
                holder.itemAnswerTagTv.setText(R.string.reception_text);
                holder.itemAnswerTagTv.setVisibility(View.INVISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
                break;
            case "2":
                holder.itemAnswerTagTv.setText(R.string.re_reception_text); //重新接待
                holder.itemAnswerTagTv.setVisibility(View.VISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
                break;
            case "3":
                holder.itemAnswerTagTv.setText(R.string.doctor_finish_reception_text);  //医生结束接待
                holder.itemAnswerTagTv.setVisibility(View.INVISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(Color.WHITE);
                break;
            case "4":
                holder.itemAnswerTagTv.setText(R.string.user_reception_text);    //用户主动结束对话
                holder.itemAnswerTagTv.setVisibility(View.INVISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(Color.WHITE);
                break;
            case "5":
                holder.itemAnswerTagTv.setText(R.string.user_reception_text);    //用户主动结束对话
                holder.itemAnswerTagTv.setVisibility(View.INVISIBLE);
                holder.itemAnswerRecordsLayout.setBackgroundColor(Color.WHITE);
                break;
        }
        // Name and avatar are set inside the callback rather than from the result itself, so they
        // appear whenever the user manager delivers the UserItem.
        MyApp.getUserManager().getUser(mList.get(position).getQ_uid(), new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem item) {
                holder.itemNameTv.setText(item.getShowName());
                String url = item.getHeadIconUrl();
                // With a head icon URL, the image is loaded with login_icon_2 as a placeholder.
                // Otherwise the default icon is set directly, so a recycled row does not keep an
                // earlier avatar.
                if (UserItem.hasHeadIcon(url)) {

                    TopGlideLoader.with(mContext)
                            .url(url)
                            .placeHolder(R.drawable.login_icon_2)
                            .scale(2)
                            .into(holder.itemAvatorImg);
                } else {
                    TopGlideLoader.clearMomoryCache(holder.itemAvatorImg);
                    holder.itemAvatorImg.setImageResource(R.drawable.login_icon_2);
                }
            }
        });

        // A new listener is attached on every bind and captures the position as bound. The null
        // check lets the adapter run with no listener set.
        holder.itemAnswerRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(position, mList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, through the generated
     * ViewBinding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_avator_img)
        ImageView itemAvatorImg;
        @BindView(R.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R.id.item_age_tv)
        TextView itemAgeTv;
        @BindView(R.id.item_answer_tag_tv)
        TextView itemAnswerTagTv;
        @BindView(R.id.item_chat_content_tv)
        TextView itemChatContentTv;
        @BindView(R.id.item_chat_time_tv)
        TextView itemChatTimeTv;
        @BindView(R.id.item_answer_records_layout)
        LinearLayout itemAnswerRecordsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 追加搜索结果数据
     *
     * @param list 新的搜索结果，为 null 时不追加
     */
    public void setData(List<DoctorSearchResult.SearchResult> list) {
        // A null argument is treated as an empty list, so the adapter still redraws.
        if (list == null) list = new ArrayList<>();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // The clear is guarded against a null or empty list, but notifyDataSetChanged runs either
        // way.
        if (mList != null && mList.size() > 0) mList.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(int position, DoctorSearchResult.SearchResult result);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
