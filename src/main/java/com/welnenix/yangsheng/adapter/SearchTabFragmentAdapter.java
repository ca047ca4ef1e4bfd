/*
 * Pages the search-result tabs so that page i shows fragments.get(i) with the title titles[i]. The
 * page count is the size of the fragment list, so the titles array needs at least as many entries
 * as there are fragments.
 */
package com.welnenix.yangsheng.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** 搜索结果的分类页 (全部/方案/资讯/知识). */
public class SearchTabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public SearchTabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
