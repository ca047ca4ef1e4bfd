/*
 * Pages a list of HomePageViewPagerItem views with matching titles, and setData swaps both and
 * refreshes. The pages are the views themselves: instantiateItem adds the view at the position and
 * returns it, destroyItem removes it, and isViewFromObject compares by identity.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.welnenix.yangsheng.widget.HomePageViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public class ConsultPagerAdapter extends PagerAdapter {

    private List<HomePageViewPagerItem> mData = new ArrayList<>();
    private String[] mTitles = new String[]{};
    public void setData(List<HomePageViewPagerItem> data, String[] titles){
        mData = data;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as the data, so the titles array needs at least
        // getCount() entries.
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mData.get(position));
        return mData.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
