/*
 * Shows QuestionBean cases in a ListView, each with its time and a decoded symptom text capped at
 * two lines. A "display all" toggle under the text appears only when the two-line text was cut
 * off. That can be known only after layout, so the check runs in a posted Runnable. Tapping the
 * toggle switches between unlimited lines and two lines, based on which of the two string
 * resources is its current label. refresh swaps the list reference and redraws.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.QuestionBean;
import com.utils.UriUtil;

import java.util.List;

public class CaseListAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<QuestionBean> mDataList = null;

    public CaseListAdapter(Context context, List<QuestionBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout_width and layout_height of the item's root are not
            // applied during inflation.
            convertView = mInflater.inflate(R.layout.case_list_adapter, null);
            holder = new ViewHolder();
            holder.mUserIllnessInfo = (TextView) convertView
                    .findViewById(R.id.user_illness_case);
            holder.mDate = (TextView) convertView
                    .findViewById(R.id.date_case);
            holder.display_all = (TextView) convertView
                    .findViewById(R.id.display_all);
            // The holder is kept in the view's tag so that recycled views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionBean data = mDataList.get(position);
        holder.mDate.setText(data.getCtime());
        // Reset on every bind, because a recycled view may have been expanded to 1000 lines.
        holder.mUserIllnessInfo.setMaxLines(2);
        holder.mUserIllnessInfo.setEllipsize(TextUtils.TruncateAt.END);
        holder.mUserIllnessInfo.setText(UriUtil.decode(data.getSymptom()));

        // 展示全部
        holder.display_all.setVisibility(View.GONE);
        // The toggle starts hidden and labelled "display all"; the posted check below decides
        // whether to show it.
        holder.display_all.setText(R.string.display_all);
        ViewHolder tmpHodler = holder;
        holder.display_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label holds the state: "display all" means collapsed, so the text expands to
                // 1000 lines and is relabelled; "display part" means expanded, so it returns to
                // two lines.
                if (tmpHodler.display_all.getText().toString()
                        .equals(mContext.getString(R.string.display_all))) {
                    tmpHodler.mUserIllnessInfo.setMaxLines(1000);
                    tmpHodler.display_all
                            .setText(R.string.display_part);
                } else if (tmpHodler.display_all.getText().toString()
                        .equals(mContext.getString(R.string.display_part))) {
                    tmpHodler.mUserIllnessInfo.setMaxLines(2);
                    tmpHodler.display_all.setText(R.string.display_all);
                }
            }
        });

        // Posted so it runs after the text view is laid out; before that, getLayout() returns
        // null.
        holder.display_all.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tmpHodler.mUserIllnessInfo.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        // An ellipsis on the last line means the text was cut at two lines; for
                        // example, a five-line symptom shows the toggle, while a one-line symptom
                        // leaves it hidden.
                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                            tmpHodler.display_all.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    tmpHodler.display_all.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    public void refresh(List<QuestionBean> list) {
        // Keeps the given reference; null is accepted and shows as an empty list.
        mDataList = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView mUserIllnessInfo;
        TextView display_all;
        TextView mDate;
    }

}
