/*
 * Shows a short list of SNSItem rows in a MyListView, with an optional header text and a "look
 * more" footer. Rows are drawn by an inner adapter that reads the outer data and maxCount fields.
 * Callers must set the header and footer flags before setData, because setData is the only place
 * the header and footer are attached. Row taps reach ItemViewClickLister with a position that
 * excludes the header, and footer taps call onClickMore. setViewType and getCurrentType only store
 * and return a type; rendering does not use it.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDTagsBean;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.view.MyListView;

import java.util.List;

public class CommonItemView extends FrameLayout implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * These three codes are only stored by setViewType and returned by getCurrentType; nothing in
     * this class branches on them.
     */
    public static final int TYPE_JYQ = 10001;
    public static final int TYPE_USER = 10002;
    public static final int TYPE_DOCTOR = 10003;

    private List<SNSItem> data;
    private ViewAdapter adapter;
    private MyListView list;
    private TextView head;
    private TextView footer;
    private ItemViewClickLister listener;

    private boolean isShowHeader = false;
    private boolean isshowFooter = false;
    private int currentType = -1;
    /**
     * -1 means no limit was set; the adapter then caps the rows at 2.
     */
    private int maxCount = -1;

    public CommonItemView(Context context) {
        this(context,null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        list = new MyListView(getContext());
        list.setVerticalScrollBarEnabled(false);
        // Taps on data rows arrive in onItemClick with ListView positions, which count the header
        // as row 0 once it is attached.
        list.setOnItemClickListener(this);

        head = new TextView(getContext());
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        head.setLayoutParams(p);
        head.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        head.setPadding(setDp(20), setDp(8), 0, setDp(8));
        head.setText(R.string.user);
        // The listener does nothing, but it makes the header clickable, so the header consumes its
        // own taps instead of reporting them as item clicks.
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        footer = new TextView(getContext());
        AbsListView.LayoutParams p2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(p2);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, setDp(20), 0, setDp(20));
        footer.setText(R.string.look_more);
        footer.setTextSize(16);
        // The footer reports its own taps through onClick, which this class uses as the "look
        // more" action.
        footer.setOnClickListener(this);


        // The adapter reads data and maxCount from the enclosing view, so changing either needs
        // notifyDataSetChanged before the list redraws.
        adapter = new ViewAdapter();
        list.setAdapter(adapter);
        list.setSelected(false);
        addView(list);
    }

    private int setDp(float dp){
        // Converts density-independent units to pixels for the paddings set in init.
        return Utils.dip2px(getContext(), dp);
    }

    /**
     * 判断是否显示头部
     * @param isShow
     */
    public void isShowHeadView(boolean isShow){
        // The flag is read only in setFootOrHead, so it has effect on the next setData call.
        isShowHeader = isShow;
    }

    /**
     * 判断是否显示footer
     * @param isShow
     */
    public void isShowFooterView(boolean isShow){
        isshowFooter = isShow;
    }

    public void setData(List<SNSItem> data){
        this.data = data;
        // The header and footer are attached before notify so that the redraw includes them.
        setFootOrHead();
        adapter.notifyDataSetChanged();
    }

    public void setViewType(int type){//ViewType
        this.currentType = type;
    }

    public void setMaxCount(int size){//设置显示的数据条数
        this.maxCount = size;
    }

    public int getCurrentType(){//获取当前是什么类型ViewType
        // If no type was ever set, the default is TYPE_USER.
        return currentType == -1 ? TYPE_USER : currentType;
    }

    public void setHeaderText(String header){
        head.setText(header);
        adapter.notifyDataSetChanged();
    }

    public void setFooterText(String footerText){
        footer.setText(footerText);
        adapter.notifyDataSetChanged();
    }

    public void setSelect(boolean select){
        list.setSelected(select);
    }

    public ListView getListView(){
        return list;
    }

    private void setFootOrHead(){
        // The count-zero checks stop repeated setData calls from adding a second header or footer.
        // Clearing a flag later does not remove a view that is already attached.
        if(isShowHeader && list.getHeaderViewsCount() == 0)
            list.addHeaderView(head);
        if(isshowFooter && list.getFooterViewsCount() == 0)
            list.addFooterView(footer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null){
            if(isShowHeader){
                // With the header attached, data row i arrives as position i+1, so tapping the
                // first data row gives 1, which becomes 0.
                position = position > 0 ? (position - 1) : position;
            }
            // The position is passed on without checking it against data, so the listener should
            // index the same list it supplied.
            listener.onItemViewClick(view, position);
        }
    }

    public void setOnItemViewClickLister(ItemViewClickLister lister){
        this.listener = lister;
    }

    @Override
    public void onClick(View view) {//查看更多
        if(listener != null){
            listener.onClickMore(view);
        }
    }

    public interface ItemViewClickLister{
        void onItemViewClick(View view, int position);//点击详情
        void onClickMore(View view);//点击更多
    }

    private class ViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if (data == null)
                return 0;
            int max = data.size();
            // With 5 items: maxCount -1 gives 2 rows, maxCount 3 gives 3, maxCount 0 gives none.
            // With 1 item and no limit, the row count is 1.
            return maxCount > -1 ? Math.min(max, maxCount) : Math.min(max, 2);// 数据不足2条,展示全部
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The view-holder pattern: a row is inflated and its children are looked up once, then
            // cached in the tag for recycled views.
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_item, null);
                holder.nick = (TextView) convertView.findViewById(R.id.text_name_item_add_newfriends);
                holder.skill = (TextView) convertView.findViewById(R.id.text_skill_item_add_newfriends);
                holder.address = (TextView) convertView.findViewById(R.id.text_address_item_add_newfriends);
                holder.jobtitle = (TextView) convertView.findViewById(R.id.text_position_item_add_newfriends);
                holder.iconUrl = (RemoteImageView2) convertView.findViewById(R.id.image_headicon_item_add_new_friends);
                holder.vip = (ImageView) convertView.findViewById(R.id.image_vip_item_add_newfriends);
                holder.sex = (ImageView) convertView.findViewById(R.id.image_sex_item_add_newfriends);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // The position is always below getCount, so it is inside both data and the cap. Every
            // field below is set on each call, because a recycled row still shows the previous
            // item.
            SNSItem item = data.get(position);
            holder.nick.setText(item.getNickname());
            if (item.isVip())
                holder.vip.setVisibility(VISIBLE);
            else
                holder.vip.setVisibility(GONE);
            int sex = item.getSex();
            holder.sex.setVisibility(VISIBLE);
            // Sex code 1 and sex code 2 each map to a drawable; any other value hides the icon.
            if (sex == 1) {
                holder.sex.setBackgroundResource(R.drawable.ic_sex_2);
            } else if (sex == 2) {
                holder.sex.setBackgroundResource(R.drawable.ic_sex_3);
            } else {
                holder.sex.setVisibility(GONE);
            }
            List<FDTagsBean> tags = item.getTags();
            // This is cleared first because only the doctor branch sets the job title, and a
            // recycled row could still show "doctor".
            holder.jobtitle.setText("");
            // A doctor's skill line wins over tags; tags are shown only for non-doctors with at
            // least one tag.
            if (item.isDoctor()) {
                holder.skill.setVisibility(VISIBLE);
                holder.jobtitle.setText(R.string.doctor);
                holder.skill.setText(getContext().getString(R.string.be_good_at, item.getSkill()));
            } else if (tags != null && tags.size() > 0) {
                holder.skill.setVisibility(VISIBLE);
                holder.skill.setText(getContext().getString(R.string.user_lable, getTagName(item.getTags())));
            } else {
                holder.skill.setVisibility(GONE);
            }
            holder.address.setVisibility(GONE);
            holder.iconUrl.setDefaultImage(R.drawable.icon1, true);
            holder.iconUrl.setImageUrl(item.getIconUrl());
            return convertView;
        }

        /**
         * Joins the tag names with "、" and drops the trailing separator: tags A and B give "A、B";
         * an empty or null list gives "".
         */
        private String getTagName(List<FDTagsBean> tags) {// 拼接个人标签
            StringBuffer buf = new StringBuffer();
            if (tags == null)
                return "";
            for (FDTagsBean fdtb : tags) {
                buf.append(fdtb.getName() + "、");
            }
            if (buf.length() == 0) {
                return buf.toString();
            }
            return buf.substring(0, buf.length() - 1);
        }

        private class Holder{
            private TextView nick;
            private TextView skill;
            private TextView address;
            private TextView jobtitle;
            private RemoteImageView2 iconUrl;
            private ImageView vip;
            private ImageView sex;
            private TextView lable;
        }
    }

}
