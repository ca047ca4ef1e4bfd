package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDTagsBean;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.List;

/**
 * Inflates a section made of a title, a "more" link and a row container, then fills the container
 * with up to maxSize rows (3 by default) built from SNSItem values. setDatas rebuilds every row
 * from scratch using the current type and keywords, so those must be set first. Every occurrence
 * of the keywords is coloured in the nickname, and in SEARCH mode a second line shows which field
 * matched. Row taps report the index, item and view; the "more" link calls clickMore.
 */
public class CommonItemView2 extends LinearLayout{

    /**
     * Only GENERAL takes the plain branch in add2View; any other value, SEARCH included, takes the
     * search branch.
     */
    public static final int SEARCH = 1;
    public static final int GENERAL = 0;

    private List<SNSItem> item;
    private LinearLayout itemGroups;
    private TextView itemName;
    private TextView itemMore;
    private OnViewItemClickListener listener;
    private int maxSize = 3;
    private int type_search = GENERAL;
    /**
     * True when the keywords are all digits; this selects the id/phone lines in getShowName.
     */
    private boolean isNumber;
    private String keywords = "";


    public CommonItemView2(Context context) {
        this(context,null);
    }

    public CommonItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with a null parent drops the root's layout_ attributes; onLayout supplies
        // match-parent width instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_itemview, null);
        itemName = (TextView) view.findViewById(R.id.text_item_name);
        itemMore = (TextView) view.findViewById(R.id.text_item_more);
        itemMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: itemMore");
                if(listener != null)
                    listener.clickMore(v);
            }
        });
        itemGroups = (LinearLayout) view.findViewById(R.id.layout_item_groups);
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before the normal layout pass, every child is given MATCH_PARENT width and WRAP_CONTENT
        // height.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setDatas(List<SNSItem> data){
        item = data;
        add2View(item);
    }

    public void setType(int type){
        type_search = type;
    }

    public void setKeywords(String s){
        keywords = s;
        // matches needs the whole string to be digits: "123" is true, "12a" is false, and an empty
        // string is also true because \d* allows zero digits.
        isNumber = s.matches("\\d*");
    }

    public void setTypeAndKeywords(int type,String s){
        type_search = type;
        keywords = s;
        isNumber = s.matches("\\d*");
    }

    private void add2View(List<SNSItem> list){
        // Clearing first stops rows from an earlier call from piling up.
        itemGroups.removeAllViews();
        Holder holder;
        View convertView;
        // A null list counts as empty; 5 items with maxSize 3 give 3 rows.
        int max = Math.min(list == null ? 0 : list.size(), maxSize);
        for(int i = 0; i < max; i++){
            holder = new Holder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_item, null);
            holder.nick = (TextView) convertView.findViewById(R.id.text_name_item_add_newfriends);
            holder.skill = (TextView) convertView.findViewById(R.id.text_skill_item_add_newfriends);
            holder.address = (TextView) convertView.findViewById(R.id.text_address_item_add_newfriends);
            holder.jobtitle = (TextView) convertView.findViewById(R.id.text_position_item_add_newfriends);
            holder.iconUrl = (RemoteImageView2) convertView.findViewById(R.id.image_headicon_item_add_new_friends);
            holder.vip = (ImageView) convertView.findViewById(R.id.image_vip_item_add_newfriends);
            holder.sex = (ImageView) convertView.findViewById(R.id.image_sex_item_add_newfriends);
            SNSItem item = list.get(i);
            // The match is case-sensitive, and an empty keyword leaves the name uncoloured.
            holder.nick.setText(highLightWord(keywords, item.getNickname()));
            if (item.isVip())
                holder.vip.setVisibility(VISIBLE);
            else
                holder.vip.setVisibility(GONE);
            int sex = item.getSex();
            holder.sex.setVisibility(VISIBLE);
            if (sex == 1) {
                holder.sex.setBackgroundResource(R.drawable.ic_sex_2);
            } else if (sex == 2) {
                holder.sex.setBackgroundResource(R.drawable.ic_sex_3);
            } else {
                holder.sex.setVisibility(GONE);
            }
            // GENERAL mode: doctors get a job title and a skill line, and others have the skill
            // line hidden. Rows are freshly inflated, so no earlier state needs resetting.
            if(type_search == GENERAL){
                item.getTags();
                if (item.isDoctor()) {
                    holder.jobtitle.setText(R.string.doctor);
                    holder.skill.setText(getContext().getString(R.string.be_good_at, item.getSkill()));
                } else {
                    holder.skill.setVisibility(GONE);
                }
            }else{
                // Search mode shows the field that explains the match, chosen by getShowName.
                holder.skill.setText(getShowName(item));
            }
            holder.address.setVisibility(GONE);
            holder.iconUrl.setDefaultImage(R.drawable.icon1, true);
            holder.iconUrl.setImageUrl(item.getIconUrl());

            // A per-iteration copy of i, because the anonymous listener can capture only
            // effectively final locals.
            int index = i;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "onClick: setOnClickListener index:" + index);
                    if(listener != null){
                        listener.ViewItemClick(index, item, v);
                    }
                }
            });
            itemGroups.addView(convertView);
        }
        invalidate();
    }

    private SpannableString getShowName(SNSItem item){
        SpannableString name = null;
        // Numeric keywords show the uid if it contains them, otherwise the mobile number. For
        // example, "138" against uid "1001" falls through to the phone line.
        if(isNumber){
            if(!TextUtils.isEmpty(item.getUid()) && item.getUid().contains(keywords)){
                name = highLightWord(keywords, getContext().getString(R.string.jdf_id, item.getUid()));
            }else{
                name = highLightWord(keywords, getContext().getString(R.string.phone_num, item.getMobile()));
            }
        }else{
            // Text keywords try the remark name first, then the joined tag string, and fall back
            // to the uid.
            String userlable = getTagName(item.getTags());
            if(!TextUtils.isEmpty(item.getRemarkName()) && item.getRemarkName().contains(keywords)){
                name = highLightWord(keywords, getContext().getString(R.string.remark_format, item.getRemarkName()));
            }else if(!TextUtils.isEmpty(userlable) && userlable.contains(keywords)){
                name = highLightWord(keywords, getContext().getString(R.string.user_lable, userlable));
            }else{
                name = highLightWord(keywords, getContext().getString(R.string.jdf_id, item.getUid()));
            }
        }
        return name;
    }

    private SpannableString highLightWord(String word, String content){
        SpannableString spannableString = new SpannableString(content);
        if(!TextUtils.isEmpty(word)){
            int fromIndex = 0;
            // Marks non-overlapping matches: after each hit the search resumes past its end, so
            // "aa" in "aaaa" colours 0–2 and 2–4. The empty-word check matters, because
            // indexOf("") returns fromIndex itself and the loop would never advance.
            while((fromIndex = content.indexOf(word, fromIndex)) != -1){
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F67C6F")), fromIndex, fromIndex + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fromIndex = fromIndex + word.length();
            }
        }
        return spannableString;
    }

    private String getTagName(List<FDTagsBean> tags){// 拼接个人标签
        StringBuffer buf = new StringBuffer();
        if (tags == null)
            return "";
        for (FDTagsBean fdtb : tags) {
            buf.append(fdtb.getName() + "、");
        }
        // An empty list leaves the buffer empty, so there is no trailing separator to strip.
        if (buf.length() == 0) {
            return buf.toString();
        }
        return buf.substring(0, buf.length() - 1);
    }

    /**
     * This applies on the next setDatas; rows already shown keep their count.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setItemName(String name){
        itemName.setText(name);
    }

    public void setItemMoreText(String text){
        itemMore.setText(text);
    }

    public void isShowItemName(boolean isShow){
        if(isShow)
            itemName.setVisibility(VISIBLE);
        else
            itemName.setVisibility(GONE);
    }

    public void isShowItemMore(boolean isShow){
        if(isShow)
            itemMore.setVisibility(VISIBLE);
        else
            itemMore.setVisibility(GONE);
    }

    public void setOnViewItemClickListener(OnViewItemClickListener listener){
        this.listener = listener;
    }

    public interface OnViewItemClickListener{
        void ViewItemClick(int index, SNSItem item, View view);
        void clickMore(View view);
    }

    private class Holder{
        private TextView nick;
        private TextView skill;
        private TextView address;
        private TextView jobtitle;
        private RemoteImageView2 iconUrl;
        private ImageView vip;
        private ImageView sex;
    }
}
