/*
 * Holds the state shared by the tab managers of a lecture page: the context, the pinned section
 * whose tabs carry labels, the pull-to-refresh list, an optional editor, and the next page number
 * used for paging. updateTabNum rewrites a tab's label with a new count.
 */
package com.welnenix.yangsheng.classroom.manager;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.welnenix.yangsheng.classroom.FormFragment;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.TabPanel;

/**
 * 点播页各Tab页管理基类
 */
public abstract class BaseManager {
	protected Context mContext;
	protected SectionItem mPinnedSection;
	protected PullToRefreshStickyListView mPullRefreshView;
	protected FormFragment mEditor;
	/**
	 * Starts at 1, and subclasses move it forward as pages load.
	 */
	protected int mNextPage = 1;
	
	public BaseManager(Context context, SectionItem section, PullToRefreshStickyListView listView) {
		mContext = context;
		mPinnedSection = section;
		mPullRefreshView = listView;
	}
	
	public void setEditor(FormFragment editor) {
		mEditor = editor;
	}
	
	// 2: 评论页, 3: 提问页
	public void updateTabNum(int tabIndex, int num) {
		// Only tab indexes 2 and 3 are relabelled, and nothing changes if the section has no tab
		// at that index; for example, tab 2 with num 5 gets tab_comment formatted with 5.
		TabPanel.TabItem tabItem = mPinnedSection.findTab(tabIndex);
		if (tabItem != null) {
			if (tabIndex == 2) {
				tabItem.label = mContext.getString(R.string.tab_comment, num);
			} else if (tabIndex == 3) {
				tabItem.label = mContext.getString(R.string.tab_question, num);
			}
		}
	}
}
