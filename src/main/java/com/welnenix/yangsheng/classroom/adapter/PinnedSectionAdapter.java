/*
 * Turns a list of PinnedSectionItem entries into rows for a pinned-section list, picking each
 * row's layout from the item's getType() code. getView builds a view only when none is recycled,
 * through createView, which stores a holder in the view's tag; bindViews then fills that holder
 * using the same type code. Type 0 rows are TabPanel headers, which the list keeps pinned. Types 1
 * and 2 share the media layout, and type 4 reuses the question row holder from
 * MyQuestionListAdapter.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.classroom.model.UserItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.TabPanel;

public class PinnedSectionAdapter extends ArrayListAdapter<PinnedSectionItem> implements PinnedSectionListView.PinnedSectionListAdapter {
	private TabPanel.OnTabChangeListener mTabChangeListener;
	private LayoutInflater mInflater;

	public PinnedSectionAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnTabChangeListener(TabPanel.OnTabChangeListener listener){
		mTabChangeListener = listener;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// The list recycles views per type code, so a non-null convertView already has the layout
		// and holder that createView made for this viewType.
		if (convertView == null)
			convertView = createView(viewType);
		// type 0 is the pinned section header
		if (viewType == 0) {
			TabPanel tabs = (TabPanel)convertView;

			SectionItem item = (SectionItem)getItem(position);
			// The listener is removed while initWithData refills a possibly recycled header, so
			// any change reported during that refill cannot reach mTabChangeListener; it is
			// attached again afterwards.
			tabs.setOnTabChangeListener(null);
			tabs.initWithData(item.getTabs(), item.getCurrentTab());
			tabs.setOnTabChangeListener(mTabChangeListener);
		} else {
			// Only non-header rows carry a holder in their tag; the header view is the TabPanel
			// itself.
			bindViews(viewType, convertView.getTag(), getItem(position));
		}
		return convertView;
	}

	/**
	 * Type codes with no case here, such as 3, leave the row's views unchanged.
	 */
	private void bindViews(int viewType, Object holder, Object data) {
		switch (viewType) {
			// lecturer, shown with the media layout
			case 2: {
				// A lecturer row uses the media holder but never writes mTypeView, so that field
				// keeps the text from the inflated layout.
				UserItem item = (UserItem) data;
				MediaViewHolder holder2 = (MediaViewHolder) holder;
				holder2.mTitleView.setText(item.getRealName());
				holder2.mSummaryView.setText(item.getSummary());
			}
			break;
			// media
			case 1: {
				Media item = (Media)data;
				MediaViewHolder holder2 = (MediaViewHolder) holder;
				holder2.mTitleView.setText(item.getTitle());
				holder2.mTypeView.setText(item.getMimeType());
				holder2.mSummaryView.setText(item.getSummary());
			}
			break;
			// question
			case 4: {
				QuestionItem item = (QuestionItem) data;
				MyQuestionListAdapter.ViewHolder holder2 = (MyQuestionListAdapter.ViewHolder) holder;
				holder2.content.setText(item.getContent());
				holder2.nike_name.setText(item.getUsername());
				holder2.creattime.setText(item.getCreatTime());
			}
				break;
		}
	}

	class LecturerViewHolder {
        TextView mNameView;
        TextView mSummaryView;
    }

   class MediaViewHolder {
        TextView mTitleView;
        TextView mTypeView;
        TextView mSummaryView;
    }

	class CommentViewHolder {
		TextView mContentView;
	}

	private View createView(int viewType) {
		// For any type code other than 0, 1, 2 or 4, v stays null and null is returned.
		View v = null;
		switch (viewType) {
			// lecturer
			case 2: {
				MediaViewHolder holder = new MediaViewHolder();
				v = createMediaView(holder);
				v.setTag(holder);
				break;
			}
			// media
			case 1: {
				MediaViewHolder holder = new MediaViewHolder();
				v = createMediaView(holder);
				v.setTag(holder);
				break;
			}
			// question
			case 4: {
				MyQuestionListAdapter.ViewHolder holder = new MyQuestionListAdapter.ViewHolder();
				v = createQuestionView(holder);
				v.setTag(holder);
				break;
			}
			// section header
			case 0:
				v = createSectionView();
				break;
		}
		return v;
	}

	private View createSectionView() {
		Log.e("pinned", "create section");
		TabPanel tabs = new TabPanel(mContext);
		tabs.setBackgroundColor(Color.WHITE);
		return tabs;
	}

	private View createMediaView(MediaViewHolder holder) {
		View v = mInflater.inflate(R.layout.clsroom_section_item_media, null);
		holder.mTitleView = (TextView)v.findViewById(R.id.title);
		holder.mTypeView = (TextView)v.findViewById(R.id.type);
		holder.mSummaryView = (TextView)v.findViewById(R.id.summary);
		return v;
	}
	private View createQuestionView(MyQuestionListAdapter.ViewHolder holder) {
		View view = mInflater.inflate(R.layout.my_question_item, null);
		// 头像
		holder.head_picture = (RemoteImageView2) view
				.findViewById(R.id.head_picture);
		// 昵称
		holder.nike_name = (TextView) view.findViewById(R.id.nike_name);
		// 问题内容
		holder.content = (TextView) view.findViewById(R.id.content);
		// 内容后面的图标
		holder.picture_content = (RemoteImageView2) view
				.findViewById(R.id.picture_content);
		// Of the views found here, bindViews writes only content, nike_name and creattime; the
		// others keep whatever the layout gives them.
		holder.record_content = (ImageView) view
				.findViewById(R.id.record_content);
		// 点赞
		holder.praise = (Button) view.findViewById(R.id.praise);
		// 回答数
		holder.answer = (Button) view.findViewById(R.id.answer);
		holder.mPublicity = (Button)view.findViewById(R.id.publicity);
		// 收藏按钮
		holder.mCollect = (Button) view.findViewById(R.id.btn_collect);
		// 创建时间
		holder.creattime = (TextView) view.findViewById(R.id.creat_time);
		return view;
	}
	@Override
    public int getItemViewType(int position) {
		// Android requires this code to lie in 0 to getViewTypeCount() minus one, so each item's
		// getType() must return 0 to 4.
		return ((PinnedSectionItem)getItem(position)).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Five slots cover type codes 0 to 4, including 3, which has no branch in createView or
		// bindViews.
		return 5;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 0, the section header, stays pinned at the top while the list scrolls.
		return viewType == 0;
	}
}
