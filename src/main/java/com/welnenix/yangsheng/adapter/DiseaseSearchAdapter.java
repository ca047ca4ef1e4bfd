/*
 * Shows a list of AjzbbData entries in a ListView, each row with the entry's name and its
 * getZhengzhuang text, where every occurrence of the current keyword is painted red. setList
 * replaces the whole list by reference and triggers a redraw. setKeyword only stores the word, so
 * it takes effect on the next redraw, which is why it should be called before setList. Row views
 * are reused through a Holder kept in each view's tag, and getHtmlText turns both strings into
 * styled text.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.jx.bean.AjzbbData;

import java.util.List;

public class DiseaseSearchAdapter extends BaseAdapter {
    private List<AjzbbData> datas;
    private Context context;
    private String keyword = "";
    public DiseaseSearchAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before setList is first
        // called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public AjzbbData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list has no per-row identity to rely on.
        return 0;
    }
    public void setList(List<AjzbbData> list){
        datas = list;
        notifyDataSetChanged();
    }
    /**
     * No notifyDataSetChanged here, so visible rows keep their old highlighting until the next
     * redraw.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and looked up; a recycled row gets its views back from the
        // tag set below.
        if(convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.branch_item2, parent,false);
            holder.disease_name = (TextView) convertView.findViewById(R.id.disease_name);
            holder.sub_content = (TextView) convertView.findViewById(R.id.sub_content);
            holder.return_right = (ImageView) convertView.findViewById(R.id.return_right);
            holder.line = convertView.findViewById(R.id.view_line_item_branch);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

            AjzbbData item = getItem(position);
            holder.disease_name.setText(getHtmlText(item.getName(), keyword));
            holder.sub_content.setText(getHtmlText(item.getZhengzhuang(), keyword));
            holder.return_right.setImageResource(R.drawable.arrows);
            // The divider view is hidden on every row, both fresh and recycled.
            holder.line.setVisibility(View.GONE);

        return convertView;
    }

    private class Holder {
        TextView disease_name;
        TextView sub_content;
        ImageView return_right;
        private View line;
    }
    /**
     * An empty or null keyword skips highlighting, but the text still goes through Html.fromHtml,
     * so any markup already in the data is rendered.
     */
    private Spanned getHtmlText(String text, String keyword){
        if(TextUtils.isEmpty(keyword)){
            return Html.fromHtml(text);
        }
        // The replacement is literal and case-sensitive and hits every match. For example, "头痛发热"
        // with keyword "头痛" becomes "<font color="#ff0000">头痛</font>发热".
        text = text.replace(keyword,"<font color=\"#ff0000\">" + keyword + "</font>");
        return Html.fromHtml(text);
    }
}
