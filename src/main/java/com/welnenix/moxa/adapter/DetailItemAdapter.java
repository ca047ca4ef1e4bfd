/*
 * List adapter for a day-by-day list where each row's string holds acupoint names separated by
 * spaces. In add mode each row gets two buttons: add opens a dialog with name suggestions and
 * appends the chosen name, and delete drops the last name. Both edit the constructor's list in
 * place and then call notifyDataSetChanged to redraw. In view mode the buttons are hidden.
 */
package com.welnenix.moxa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.moxa.R;

import java.util.ArrayList;
import java.util.List;

public class DetailItemAdapter extends BaseAdapter {
    public static int TYPE_ADD = 0;
    public static int TYPE_VIEW = 1;
    /**
     * Any value other than TYPE_VIEW shows the edit buttons.
     */
    private int mType = TYPE_ADD;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The caller's list, held by reference, so edits made here are visible to the caller.
     */
    private List<String> mList;

    public DetailItemAdapter(List<String> list, Context context, int type) {
        mList = list;
        mContext = context;
        mType = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view and holder are made only when none is passed in; otherwise
        // the tagged holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_detail_item, null);
            holder = new ViewHolder();
            holder.mDayIndex = (TextView) convertView.findViewById(R.id.day_index);
            holder.mMoxis = (TextView) convertView.findViewById(R.id.moxis);
            holder.mAddXW = (ImageButton) convertView.findViewById(R.id.add_xw);
            holder.mDelXW = (ImageButton) convertView.findViewById(R.id.del_xw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Days are 1-based, so position 0 is formatted with 1.
        holder.mDayIndex.setText(String.format(mContext.getResources().getString(R.string.day_index_format), (position + 1)));
        holder.mMoxis.setText(mList.get(position));
        if (mType == TYPE_VIEW) {
            holder.mAddXW.setVisibility(View.GONE);
            holder.mDelXW.setVisibility(View.GONE);
        } else {
            holder.mAddXW.setVisibility(View.VISIBLE);
            holder.mDelXW.setVisibility(View.VISIBLE);
            // New listeners are set on every bind, so a recycled row carries its current position
            // and not the one from its earlier use.
            holder.mAddXW.setOnClickListener(new OnAddClickListener(position));
            holder.mDelXW.setOnClickListener(new OnDelClickListener(position));
        }

        return convertView;
    }

    class OnAddClickListener implements View.OnClickListener {

        private int position = 0;

        public OnAddClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            final AutoCompleteTextView completeTextView = new AutoCompleteTextView(
                    mContext);
            List<String> list = new ArrayList<String>();
            // Suggestion names come from JingLuoData; a null list just leaves the suggestions
            // empty.
            List<JingLuoData.JLXueWeiItem> xueweiList = JingLuoData.getXueWeiData();
            if (xueweiList != null) {
                for (JingLuoData.JLXueWeiItem item : xueweiList) {
                    list.add(item.mName);
                }
            }
            // A threshold of 1 shows suggestions after a single typed character.
            completeTextView.setThreshold(1);
            completeTextView.setAdapter(new ArrayAdapter<String>(mContext,
                    R.layout.tv_spinner_listview, list));
            builder.setView(completeTextView);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.moxa_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the row's string at confirm time, not when the dialog opened.
                    String moxis = appendString(mList.get(position), completeTextView.getText().toString());
                    mList.set(position, moxis);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }

                // Joins with one space after trimming the old value, so "A B " plus "C" gives "A B
                // C". An empty old value returns the typed text alone, and empty typed text leaves
                // the old value; the typed text itself is not trimmed.
                private String appendString(String oldString, String appendStr) {
                    if (TextUtils.isEmpty(oldString)) {
                        return appendStr;
                    }
                    if (TextUtils.isEmpty(appendStr)) {
                        return oldString;
                    }
                    StringBuilder builder = new StringBuilder(oldString.trim());
                    builder.append(" ");
                    builder.append(appendStr);
                    return builder.toString();
                }
            });

            builder.setTitle(R.string.add_acupoint);
            AlertDialog dialog = builder.create();
            // Taps outside do not dismiss, so the dialog ends only through its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    class OnDelClickListener implements View.OnClickListener {

        private int position = 0;

        public OnDelClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Any exception from reading or setting the row is printed, and the row stays
            // unchanged.
            try {
                String moxisString = deleteLastXW(mList.get(position));
                mList.set(position, moxisString);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Removes the last space-separated name from the trimmed value: "A B C" becomes "A B", a
         * single name "A" becomes "", and null or blank input gives "".
         */
        private String deleteLastXW(String oldMoxis) {
            String result = "";
            if (!TextUtils.isEmpty(oldMoxis) && !TextUtils.isEmpty(oldMoxis.trim())) {
                int end = oldMoxis.trim().lastIndexOf(" ");
                if (end == -1) {
                    result = "";
                } else {
                    result = oldMoxis.trim().substring(0, end);
                }
            }
            return result;
        }
    }

    class ViewHolder {
        public TextView mDayIndex;
        public TextView mMoxis;

        public ImageButton mAddXW;
        public ImageButton mDelXW;
    }
}
