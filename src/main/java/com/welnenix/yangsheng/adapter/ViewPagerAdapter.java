/*
 * Pager adapter that serves fragments and tab titles from two caller-supplied lists, with the page
 * count taken from the fragment list alone.
 */
package com.welnenix.yangsheng.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;
    private List<Fragment> mList;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.mList = fragmentList;
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every page gets an empty title; otherwise position must be a valid
        // index into the titles.
        return mTitles != null ? mTitles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or a position past its end instead of throwing.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }
}
