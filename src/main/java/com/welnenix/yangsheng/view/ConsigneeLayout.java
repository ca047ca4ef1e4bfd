/*
 * Shows a list of consignees as a vertical stack of inflated rows, each with a radio button, a
 * formatted info line and edit and delete buttons, followed by an add button. The ConsigneeInfo
 * list is the shared state, and the selection lives in each entry's checked flag. Every change
 * goes through a checkItem method and then updateData, which discards all child views and rebuilds
 * them from the list. Row buttons carry a Tag with the operation and row index that onClick
 * forwards to the ActionListener, while radio taps reselect and rebuild in place.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class ConsigneeLayout extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private String mDefaultConsigneeId;
    private ArrayList<ConsigneeInfo> mConsigneeList;
    private Button mAddConsigneeBtn;
    /**
     * Starts true so check-change callbacks are ignored until the first non-empty rebuild has
     * finished; otherwise the setChecked calls in bindData would re-enter onCheckedChanged.
     */
    private boolean isRefreshing = true;

    private enum OperationType {
        UPDATE, DELETE, CREATE
    };

    /**
     * Attached to the edit, delete and add buttons so the single onClick can tell the operation
     * and the row index; the index only holds until the next rebuild.
     */
    private class Tag {
        OperationType type;
        int position;

        public Tag(OperationType type, int position) {
            this.type = type;
            this.position = position;
        }
    }

    private ActionListener mActionListener;

    public interface ActionListener {
        void doUpdate(int position);

        void doDelete(int position);

        void doAdd();
    }

    /**
     * Cached child views of one row, stored as that row's tag by createItemView and read back in
     * bindData.
     */
    private class ViewHolder {
        RadioButton mRadioButton;
        TextView mConsigneeView;
        Button mEditButton;
        Button mDeleteButton;
    }

    public ConsigneeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only read by initWithData, so it must be set before that call to choose the initial
     * selection.
     */
    public void setDefaultConsigneeId(String id) {
        mDefaultConsigneeId = id;
    }

    /**
     * Checks the entry whose id equals the default id, and if none matches, including when the id
     * is null, checks the first entry instead; with three entries and no match, entry 0 becomes
     * the selection.
     */
    public void initWithData(ArrayList<ConsigneeInfo> list) {
        mConsigneeList = list;
        if (!checkItem(mDefaultConsigneeId)) {
            checkItem(0);
        }
        updateData(mConsigneeList);
    }

    /**
     * Returns the id of the first checked entry, or an empty string when the list is null, empty
     * or has nothing checked.
     */
    public String getSelectedId() {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            for (ConsigneeInfo info : mConsigneeList) {
                if (info.isChecked()) {
                    return info.getId();
                }
            }
        }
        return "";
    }

    public void updateData(ArrayList<ConsigneeInfo> list) {
        // This also drops the previous footer, so both branches add it again and it always ends up
        // last.
        removeAllViews();
        // A null or empty list leaves mConsigneeList as it was and shows only the add button.
        if (list != null && !list.isEmpty()) {
            mConsigneeList = list;
            LayoutInflater inflate = LayoutInflater.from(getContext());
            LayoutParams params = null;
            int num = mConsigneeList.size();
            // suppress check-change callbacks while the item views are rebuilt
            isRefreshing = true;
            for (int i = 0; i < num; i++) {
                params = createLayoutParams();
                ConsigneeInfo consigneeInfo = mConsigneeList.get(i);
                View convertView = createItemView(inflate);
                bindData(convertView, i, consigneeInfo);
                addView(convertView, params);
            }
            isRefreshing = false;
            addFooter();
        } else {
            addFooter();
        }
    }

    /**
     * Matches by ConsigneeInfo.equals and copies the new values into the stored object, so the
     * list keeps the same instance; it rebuilds only when a match was found.
     */
    public void updateItem(ConsigneeInfo info) {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            boolean ok = false;
            for (ConsigneeInfo item : mConsigneeList) {
                if (item.equals(info)) {
                    item.copyFrom(info);
                    ok = true;
                    break;
                }
            }
            if (ok) {
                updateData(mConsigneeList);
            }
        }
    }

    /**
     * Creates the list if none was set, and the new entry becomes the only checked one.
     */
    public void addItem(ConsigneeInfo info) {
        if (mConsigneeList == null) {
            mConsigneeList = new ArrayList<ConsigneeInfo>();
        }
        mConsigneeList.add(info);
        checkItem(mConsigneeList.size() - 1);
        updateData(mConsigneeList);
    }

    /**
     * pos must be a valid index, since ArrayList.remove throws for any other value; the rebuild
     * renumbers the remaining rows so their tags match the list again.
     */
    public void removeItem(int pos) {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            mConsigneeList.remove(pos);
            updateData(mConsigneeList);
        }
    }

    /**
     * Checks every entry whose id equals id and unchecks the rest; returns false when nothing
     * matched or the list is null or empty.
     */
    private boolean checkItem(String id) {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            boolean ok = false;
            for (ConsigneeInfo info : mConsigneeList) {
                if (info.getId().equals(id)) {
                    info.setChecked(true);
                    ok = true;
                } else {
                    info.setChecked(false);
                }
            }
            return ok;
        }
        return false;
    }

    /**
     * Checks only the entry at position, so a position outside the list leaves every entry
     * unchecked.
     */
    private void checkItem(int position) {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            int num = mConsigneeList.size();
            for (int i = 0; i < num; i++) {
                ConsigneeInfo info = mConsigneeList.get(i);
                if (i == position) {
                    info.setChecked(true);
                } else {
                    info.setChecked(false);
                }
            }
        }
    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    private void addFooter() {
        mAddConsigneeBtn = new Button(getContext());
        mAddConsigneeBtn.setText(R.string.add_add);
        mAddConsigneeBtn.setTextColor(Color.BLACK);
        mAddConsigneeBtn.setBackgroundResource(R.drawable.spinner_selector);
        mAddConsigneeBtn.setOnClickListener(this);
        // Position 0 is unused here, because onClick reads only the type for CREATE.
        mAddConsigneeBtn.setTag(new Tag(OperationType.CREATE, 0));
        mAddConsigneeBtn.setLayoutParams(createLayoutParams());
        addView(mAddConsigneeBtn);
    }

    private void bindData(View convertView, int position,
            ConsigneeInfo consigneeInfo) {
        CharSequence info = Formatter.getStyledText(getContext()
                .getResources(), R.string.consignee_info_format,
                consigneeInfo.getName(), consigneeInfo.getContactInfo(),
                consigneeInfo.getAddress().toString());
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Touches the radio button only when its state differs from the entry, so no check-change
        // event is raised needlessly.
        if (consigneeInfo.isChecked() != holder.mRadioButton.isChecked()) {
            holder.mRadioButton.setChecked(consigneeInfo.isChecked());
        }
        // Row index, read back as an Integer by onCheckedChanged.
        holder.mRadioButton.setTag(position);
        holder.mConsigneeView.setText(info);
        holder.mEditButton.setTag(new Tag(OperationType.UPDATE, position));
        holder.mDeleteButton.setTag(new Tag(OperationType.DELETE, position));
    }

    private View createItemView(LayoutInflater inflate) {
        // Inflated without a parent, so the root's XML layout params are not applied; updateData
        // supplies them through createLayoutParams.
        View convertView = inflate.inflate(R.layout.consignee_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mRadioButton = (RadioButton) convertView
                .findViewById(R.id.btn_single_choice);
        holder.mConsigneeView = (TextView) convertView
                .findViewById(R.id.consignee);
        holder.mEditButton = (Button) convertView.findViewById(R.id.edit);
        holder.mDeleteButton = (Button) convertView.findViewById(R.id.delete);
        holder.mEditButton.setOnClickListener(this);
        holder.mDeleteButton.setOnClickListener(this);
        holder.mRadioButton.setOnCheckedChangeListener(this);
        convertView.setTag(holder);
        return convertView;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range pos throws from
     * ArrayList.get.
     */
    public ConsigneeInfo getItem(int pos) {
        if (mConsigneeList != null && !mConsigneeList.isEmpty()) {
            return mConsigneeList.get(pos);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries a Tag, set in bindData or addFooter;
        // with no ActionListener the click is only logged or dropped.
        Tag tag = (Tag) v.getTag();
        switch (tag.type) {
            case DELETE:
                Log.d("DEBUG", "DELETE pos:" + tag.position);
                if (mActionListener != null) {
                    mActionListener.doDelete(tag.position);
                }
                break;
            case UPDATE:
                Log.d("DEBUG", "Edit pos:" + tag.position);
                if (mActionListener != null) {
                    mActionListener.doUpdate(tag.position);
                }
                break;
            case CREATE:
                if (mActionListener != null) {
                    mActionListener.doAdd();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isRefreshing) {
            return;
        }
        int pos = (Integer) buttonView.getTag();
        checkItem(pos);
        updateData(mConsigneeList);
    }
}
