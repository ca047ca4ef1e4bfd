/*
 * Shows a grid of tag members whose items are strings. The literal "+" and "-" render as add or
 * remove action cells. Any other string is handed to UserInfoManager as a user identifier, which
 * fills avatar and name. getView creates or recycles a holder and then delegates to
 * onBindViewHolder. Edit mode decides whether user cells show their delete button, and every
 * delete button carries its position as a tag for the shared click listener.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.manager.UserInfoManager;

public class TagMemberGridAdapter extends com.welnenix.moxa.adapter.ArrayListAdapter<String> {
    private static final int ITEM_ACTION = 0;
    private static final int ITEM_USER = 1;
    private static final int ITEM_TYPE_COUNT = 2;
    /**
     * Read only while binding, so changing it affects rows only when they are next bound.
     */
    private boolean isEditMode = false;
    /**
     * Attached only when a row is first inflated. It must be set before the grid creates its
     * cells, or earlier cells keep no listener.
     */
    private View.OnClickListener buttonListener;

    public TagMemberGridAdapter(Context context) {
        super(context);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.tag_member_grid_item, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.nickName);
            holder.delteBtn = (Button) view.findViewById(R.id.btn_delete);
            if (buttonListener != null) {
                holder.delteBtn.setOnClickListener(buttonListener);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        onBindViewHolder(holder, position);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        String item = getItem(position);

        if ("+".equals(item) || "-".equals(item)) {
            return ITEM_ACTION;
        }
        return ITEM_USER;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 and 1), so the list recycles action
        // and user cells separately.
        return ITEM_TYPE_COUNT;
    }

    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Set for every cell, including action cells whose button is hidden, so a click handler
        // can map the button back to its item via getItem.
        holder.delteBtn.setTag(position);
        String item = getItem(position);
        if (getItemViewType(position) == ITEM_ACTION) {
            if ("+".equals(item)) {
                // Action cells clear the inherited holder tag and hide the name while keeping its
                // space. INVISIBLE keeps the cell height equal to that of user cells.
                holder.tag = null;
                holder.avatarView.setImageResource(R.drawable.btn_is_add);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.delteBtn.setVisibility(View.GONE);
            } else if ("-".equals(item)) {
                holder.tag = null;
                holder.avatarView.setImageResource(R.drawable.btn_is_reduction);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.delteBtn.setVisibility(View.GONE);
            }
        } else {
            // The delete button appears only on user cells and only in edit mode.
            if (isEditMode) {
                holder.delteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delteBtn.setVisibility(View.GONE);
            }
            holder.nameView.setVisibility(View.VISIBLE);
            UserInfoManager.getInstance().displayUser(item, holder);
        }
    }


    private class ViewHolder extends UserViewHolder {
        Button delteBtn;
    }
}
