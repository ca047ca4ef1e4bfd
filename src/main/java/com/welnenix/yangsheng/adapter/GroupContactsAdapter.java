/*
 * Backs an expandable list of user groups for multiple selection. Each group header shows the
 * group name, and each child row shows a user's avatar, name, an id or phone line, and a check
 * box. When a search keyword is set, matches in the name and in the id or phone line are colored.
 * Check box clicks come back to onClick, which finds the user through the position tag set in
 * getChildView, flips that user's checked flag and tells the listener. The selection state lives
 * in the user objects, so it survives row recycling.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.GroupModel;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupContactsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Group list supplied by the caller. setGroups and setKeyword only store their values, and
     * neither triggers a redraw.
     */
    private List<GroupModel<List<User>>> groups;

    private String keyword;

    private OnItemCheckedChangeListener mListener;

    private DisplayImageOptions displayImageOptions;

    public void setListener(OnItemCheckedChangeListener mListener) {
        this.mListener = mListener;
    }

    public GroupContactsAdapter(Context context) {
        this.context = context;
        // Avatar display options, built once and reused for every row, with the default avatar
        // drawable.
        displayImageOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 0);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setGroups(List<GroupModel<List<User>>> groups) {
        this.groups = groups;
    }

    public void expandAll(ExpandableListView view) {
        int groupCount = getGroupCount();
        // Expands each group index from 0 up to the current count; groups added later stay
        // collapsed.
        for (int i = 0; i < groupCount; ++i) {
            view.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose member list is null has no children.
        List<User> members = groups.get(groupPosition).getMembers();
        return members == null ? 0 : members.size();
    }

    @Override
    public GroupModel getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public User getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_group_item, null);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MultiChoiceViewHolder holder;
        if (convertView == null) {
            holder = new MultiChoiceViewHolder(context);
            convertView = holder.itemView;
            convertView.setTag(holder);
            // The click listener is attached only once, when the row is created. A reused row
            // keeps it, and only its tag changes.
            holder.ckbox.setOnClickListener(this);
        } else {
            holder = (MultiChoiceViewHolder) convertView.getTag();
        }
        // The tag carries both positions as text; for example, group 1, child 4 gives "1_4", which
        // onClick splits back apart.
        holder.ckbox.setTag(groupPosition + "_" + childPosition);
        User user = getChild(groupPosition, childPosition);
        // A null result means no keyword or no match, so the plain name is shown.
        CharSequence title = highLightWord(user.getDisplayName());
        holder.titleView.setText(title == null ? user.getDisplayName() : title);
        // The second line prefers a highlighted id, then a highlighted phone number, and otherwise
        // falls back to the plain id. The phone number appears only when the keyword matches it
        // and does not match the id.
        SpannableString desc = highLightWord(context.getString(R.string.jiu_id) + user.getUid());
        if (desc == null) {
            desc = highLightWord(context.getString(R.string.phone_num1) + user.getPhone());
        }
        holder.descView.setText(desc == null ? new SpannableString(context.getString(R.string.jiu_id) + user.getUid()) : desc);
        // Checked and enabled state are restored from the user on every call, because a recycled
        // check box still carries the previous user's state.
        holder.ckbox.setChecked(user.isChecked());
        holder.ckbox.setEnabled(user.isCheckEnable());
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.iconView, displayImageOptions);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns null when the keyword or text is empty or nothing matches; otherwise it returns a
     * copy of the text with each match colored. The keyword is quoted, so regex characters in it
     * match literally, and matching is case-sensitive. For keyword "13" and text "a13b13", the
     * spans cover 1 to 3 and 4 to 6.
     */
    private SpannableString highLightWord(String text) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            return null;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(text);
        SpannableString sp = null;
        while (matcher.find()) {
            if (sp == null) {
                sp = new SpannableString(text);
            }
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#F67C6F")), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }


    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            // The tag is the "group_child" text set in getChildView.
            String[] positions = ((String) view.getTag()).split("_");
            int groupPosition = Integer.parseInt(positions[0]);
            int childPosition = Integer.parseInt(positions[1]);
            User user = getChild(groupPosition, childPosition);
            // The model flag is flipped and the box is then set from it, so the box and the user
            // agree whatever the box's own click toggle did.
            user.setIsChecked(!user.isChecked());
            ((CheckBox) view).setChecked(user.isChecked());
            if (mListener != null) {
                mListener.onItemCheckedChange(groupPosition, childPosition, user.isChecked());
            }
        }
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int groupPosition, int childPosition, boolean isChecked);
    }
}
