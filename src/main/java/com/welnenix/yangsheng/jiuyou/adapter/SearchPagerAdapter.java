/*
 * Pager adapter over a caller-supplied fragment list. A position is used directly as the list
 * index and the count is the list size; the list is kept as given, not copied.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 灸友帮搜索的两页: 搜帖子、搜用户, 每页一个 Fragment.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public SearchPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
