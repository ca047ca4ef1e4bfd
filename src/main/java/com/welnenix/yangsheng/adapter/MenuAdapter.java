package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.UriUtil;
import com.utils.glidepackage.loader.TopGlideLoader;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.OnItemClickListener;
import com.welnenix.yangsheng.model.AnswerRecords;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.util.Utils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生的解答记录列表 (AnswerRecordsActivity, 可侧滑删除): 提问人、性别年龄、症状、时间、状态, 有未读消息时显示小红点.
 * RecordsInfo.isRed() 为 true 表示已查阅 (没有红点), 见 AnswerRecordsActivity.setRedDotByDid.
 */
public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.ViewHolder> {

    private final List<AnswerRecords.RecordsInfo> mList = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 追加一页记录 */
    public void setData(List<AnswerRecords.RecordsInfo> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void deleteDataByPosition(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
        }
    }

    /** 把这一条移到最前 */
    public void addItemToTop(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.add(0, mList.remove(position));
            notifyDataSetChanged();
        }
    }

    /** 新的一条放到最前, 去掉最后一条 (同 AnswerRecordsActivity.listToTopAndDelEnd) */
    public void addItemToTopAndDelEnd(AnswerRecords.RecordsInfo info) {
        if (mList.size() > 0) {
            mList.add(0, info);
            mList.remove(mList.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_answer_records, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AnswerRecords.RecordsInfo item = mList.get(position);
        holder.itemChatContentTv.setText(UriUtil.decode(item.getContent()));
        holder.itemAgeTv.setText(item.getSex() + " " + item.getAge() + mContext.getString(R.string.age_unit_text));
        String time = item.getLast_time() != null ? item.getLast_time() : item.getCreateTime();
        holder.itemChatTimeTv.setText(time == null ? "" : Utils.formatDataForDisplay(time));
        holder.redDot.setVisibility(item.isRed() ? View.GONE : View.VISIBLE);
        String state = item.getState() == null ? "" : item.getState();
        switch (state) {
            case "2":
                holder.itemAnswerTagTv.setText(R.string.re_reception_text);
                holder.itemAnswerTagTv.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.itemAnswerTagTv.setText(R.string.doctor_finish_reception_text);
                holder.itemAnswerTagTv.setVisibility(View.VISIBLE);
                break;
            case "4":
            case "5":
                holder.itemAnswerTagTv.setText(R.string.user_reception_text);
                holder.itemAnswerTagTv.setVisibility(View.VISIBLE);
                break;
            default:
                holder.itemAnswerTagTv.setText(R.string.reception_text);
                holder.itemAnswerTagTv.setVisibility(View.VISIBLE);
                break;
        }
        boolean open = "0".equals(state) || "1".equals(state) || "2".equals(state);
        holder.itemAnswerRecordsLayout.setBackgroundColor(open
                ? mContext.getResources().getColor(R.color.red_light) : Color.WHITE);
        holder.itemNameTv.setText(item.getUid());
        MyApp.getUserManager().getUser(item.getUid(), new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem user) {
                holder.itemNameTv.setText(user.getShowName());
                String url = user.getHeadIconUrl();
                if (UserItem.hasHeadIcon(url)) {
                    TopGlideLoader.with(mContext).url(url).placeHolder(R.drawable.login_icon_2).scale(2)
                            .into(holder.itemAvatorImg);
                } else {
                    holder.itemAvatorImg.setImageResource(R.drawable.login_icon_2);
                }
            }
        });
        holder.itemAnswerRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View itemAnswerRecordsLayout;
        final ImageView itemAvatorImg;
        final TextView itemNameTv;
        final TextView itemAgeTv;
        final TextView itemAnswerTagTv;
        final TextView itemChatContentTv;
        final TextView itemChatTimeTv;
        final ImageView redDot;

        public ViewHolder(View itemView) {
            super(itemView);
            itemAnswerRecordsLayout = itemView.findViewById(R.id.item_answer_records_layout);
            itemAvatorImg = itemView.findViewById(R.id.item_avator_img);
            itemNameTv = itemView.findViewById(R.id.item_name_tv);
            itemAgeTv = itemView.findViewById(R.id.item_age_tv);
            itemAnswerTagTv = itemView.findViewById(R.id.item_answer_tag_tv);
            itemChatContentTv = itemView.findViewById(R.id.item_chat_content_tv);
            itemChatTimeTv = itemView.findViewById(R.id.item_chat_time_tv);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }
}
