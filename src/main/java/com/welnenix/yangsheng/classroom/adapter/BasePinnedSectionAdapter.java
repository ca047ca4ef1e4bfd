/*
 * Serves a PinnedSectionListView whose rows are either pinned section headers (type 0) or content
 * rows (any other type). Type 0 rows are drawn here as a TabPanel filled from a SectionItem. Other
 * rows go to getItemView, which subclasses override. The editing helpers treat index 0 as the
 * header slot, so inserts, replacements and removeFirst act on index 1 and clear keeps section
 * rows. The adapter also holds scroll state and a has-more flag for its callers.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.TabPanel;
import com.utils.MyLog;

import java.util.ArrayList;

/**
 * 为课堂Activity定制的PinnedSectionAdapter，抽象类
 */
public abstract class BasePinnedSectionAdapter<T extends PinnedSectionItem> extends ArrayListAdapter<PinnedSectionItem> 
												implements PinnedSectionListView.PinnedSectionListAdapter {
	protected LayoutInflater mInflater = null;
	/**
	 * Saved scroll state: the first visible row and its top offset. The adapter only stores these
	 * values for callers and never reads them itself.
	 */
	private int mFirstVisbileItem = 0;
	private int mTop = 0;
	/**
	 * Starts true and changes only through setHasMore.
	 */
	private boolean mHasMore =  true;
	private TabPanel.OnTabChangeListener mTabChangeListener;

	public BasePinnedSectionAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnTabChangeListener(TabPanel.OnTabChangeListener listener) {
		mTabChangeListener = listener;
	}
	
	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}
	
	public boolean hasMore() {
		return mHasMore;
	}
	
	public void setFirstVisbileItem(int visbileItem) {
		mFirstVisbileItem = visbileItem;
	}
	
	public int getFirstVisbileItem() {
		return mFirstVisbileItem;
	}
	
	public int getTop() {
		return mTop;
	}
	
	public void setTop(int top) {
		mTop = top;
	}

	/**
	 * Needs the header row plus at least one content row (size > 1); it then overwrites the first
	 * content row at index 1. With only the header present, nothing changes and false is returned.
	 */
	public boolean replaceAtFirst(T t) {
		if (mList != null && mList.size() > 1) {
			mList.set(1, t);
			return true;
		}
		return false;
	}
	
	/**
	 * 插入到最前面(section typed item除外)
	 * @param t
	 * @return true表示插入成功，false表示插入失败
	 */
	public boolean insertAtFirst(T t) {
		// Inserting at index 1 keeps the header at index 0. On an empty list, List.add(1, t)
		// throws IndexOutOfBoundsException instead of returning false.
		boolean isSuccess = false;
		if (mList != null) {
			mList.add(1, t);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public boolean remove(int position) {
		boolean isSuccess = false;
		if (mList != null && mList.size() > position) {
			mList.remove(position);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public boolean removeFirst() {
		boolean isSuccess = false;
		// A size of at least 2 ensures a content row exists after the header at index 0.
		if (mList != null && mList.size() >= 2) {
			mList.remove(1);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public boolean addItem(T t) {
		boolean isSuccess = false;
		if (mList != null) {
			isSuccess = mList.add(t);
		}
		return isSuccess;
	}
	
	public boolean addAll(ArrayList<T> ts) {
		boolean isSuccess = false;
		if (mList != null) {
			isSuccess = mList.addAll(ts);
		}
		return isSuccess;
	}
	
	/**
	 * Removes every row whose type is not 0, leaving section headers in place. It walks from the
	 * end so each removal only shifts rows already visited. It does not call notifyDataSetChanged.
	 */
	public void clear() {
		if (mList != null && !mList.isEmpty()) {
			for (int i = mList.size() - 1; i >= 0; --i) {
				if (mList.get(i).getType() != 0) {
					mList.remove(i);
				}
			}
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			MyLog.logd("pinned", "get section");
			if (convertView == null) {
				convertView = createSectionView();
			}
			TabPanel tabPanel = (TabPanel) convertView;
			SectionItem sectionItem = (SectionItem) getItem(position);
			// The listener is detached while the panel is refilled, so any tab callback raised by
			// initWithData does not reach mTabChangeListener. It is reattached right after.
			tabPanel.setOnTabChangeListener(null);
			tabPanel.initWithData(sectionItem.getTabs(), sectionItem.getCurrentTab());
			tabPanel.setOnTabChangeListener(mTabChangeListener);
		} else {
			convertView = getItemView(position, convertView, parent);
		}
		return convertView;
	}
	
	private View createSectionView() {
		MyLog.logd("pinned", "create section");
		TabPanel tabPanel = new TabPanel(mContext);
		tabPanel.setBackgroundResource(R.drawable.tab_bg);
		tabPanel.setTabSelector(R.drawable.clsroom_tab_selecter);
		tabPanel.setTextSelector(R.color.clsroom_tab_text_selector);
		return tabPanel;
	}
	
	@Override
	public int getItemViewType(int position) {
		return ((PinnedSectionItem) getItem(position)).getType();
	}
	
	public View getItemView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * Android requires every getItemViewType result to lie between 0 and 4 for this count, so item
	 * types must stay in that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	// 实现PinnedSectionListAdapter接口
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stick to the top of the list while scrolling.
		return viewType == 0;
	}
	
}
