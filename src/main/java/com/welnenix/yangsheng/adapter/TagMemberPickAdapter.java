/*
 * Renders TagMember entries as rows with avatar, name and a checkbox, and keeps each member's
 * checked flag in step with its checkbox. The adapter is itself the click listener for every
 * checkbox. It finds the item through the position stored in the box's tag, flips the model, and
 * notifies an optional OnItemCheckChangeListener. Avatar and name come from UserInfoManager using
 * the member's user id.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.manager.UserInfoManager;
import com.welnenix.yangsheng.model.TagMember;
import com.welnenix.yangsheng.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TagMemberPickAdapter extends com.welnenix.moxa.adapter.ArrayListAdapter<TagMember> implements View.OnClickListener {
    private OnItemCheckChangeListener listener;
    private DisplayImageOptions displayImageOptions;

    public TagMemberPickAdapter(Context context) {
        super(context);
        displayImageOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 0);
    }

    public void setCheckListener(OnItemCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagMemberViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new TagMemberViewHolder();
            view = mInflater.inflate(R.layout.multi_choice_list_item_1, null);
            holder.nameView = (TextView) view.findViewById(R.id.title);
            holder.avatarView = (ImageView) view.findViewById(R.id.icon);
            holder.checkBox = (CheckBox) view.findViewById(R.id.ckbox);
            // One listener instance serves all rows, because the row's identity travels in the
            // checkbox tag rather than in a per-row listener.
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (TagMemberViewHolder) convertView.getTag();
            view = convertView;
        }
        TagMember item = getItem(position);

        // Recycled rows carry another item's state, so checked, enabled and tag are all reapplied
        // from the model on every bind. A member whose isCheckEnable() is false gets a disabled
        // box that cannot be clicked.
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setEnabled(item.isCheckEnable());
        // Boxed as Integer, which onClick unboxes. A stale tag would toggle the wrong member.
        holder.checkBox.setTag(position);

        UserInfoManager.getInstance().displayUser(item.getUserId(), holder);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            int position = (Integer) v.getTag();
            TagMember item = getItem(position);
            // The model is flipped, then the box is set from the model. This keeps both equal even
            // though the click has already toggled the box. For example, false becomes true on
            // both.
            item.setChecked(!item.isChecked());
            checkBox.setChecked(item.isChecked());

            if (listener != null) {
                // Listeners receive the new state after the model has changed.
                listener.onItemCheckChange(position, item.isChecked());
            }
        }
    }

    private class TagMemberViewHolder extends UserViewHolder {
        CheckBox checkBox;
    }
}
