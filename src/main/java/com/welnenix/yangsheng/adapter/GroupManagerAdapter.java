/*
 * List adapter over user ids for group managers or members. Each row shows the id as text and then
 * passes the holder to UserInfoManager.displayUser. The delete button shows only in edit mode and
 * reports the row position to the listener. setEditMode redraws the whole list.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.manager.UserInfoManager;

import java.util.List;

/**
 * 群管理员（或群成员）列表：头像、昵称；编辑模式下每行有删除按钮。
 */
public class GroupManagerAdapter extends BaseAdapter {

	public interface OnDeleteBtnClickListener {
		void onDelete(int position);
	}

	private final Context mContext;
	/**
	 * A null list gives zero rows through getCount.
	 */
	private final List<String> mUsers;
	private boolean mEditMode;
	/**
	 * Only stored for callers; rows do not use it.
	 */
	private String mGroupId;
	private OnDeleteBtnClickListener mListener;

	public GroupManagerAdapter(Context context, List<String> users, boolean editMode) {
		mContext = context;
		mUsers = users;
		mEditMode = editMode;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public String getGroupId() {
		return mGroupId;
	}

	public void setListener(OnDeleteBtnClickListener listener) {
		mListener = listener;
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		// Redraws so the delete buttons appear or hide at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public String getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		UserViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.group_manager_item, parent, false);
			holder = new UserViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.user_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.nick_name);
			// The holder keeps the avatar and name views so recycled rows skip those lookups; the
			// delete button is still looked up on each bind.
			view.setTag(holder);
		} else {
			holder = (UserViewHolder) view.getTag();
		}
		String userId = getItem(position);
		holder.nameView.setText(userId);
		UserInfoManager.getInstance().displayUser(userId, holder);

		ImageButton delete = (ImageButton) view.findViewById(R.id.btn_delete);
		delete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures the position of the row now shown, so recycled rows
		// delete the right entry.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing.
				if (mListener != null) {
					mListener.onDelete(position);
				}
			}
		});
		return view;
	}
}
