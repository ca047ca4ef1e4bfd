/*
 * Builds one CollectionsFragment page per entry in the mode list and passes that entry to the
 * fragment under the "mode" argument key; the page count is the list size.
 */
package com.welnenix.yangsheng.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnenix.yangsheng.activity.CollectionsFragment;

import java.util.List;

public class CollectionPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> mode;

    public CollectionPagerAdapter(FragmentManager fm, List<Integer> mode) {
        super(fm);
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a fresh fragment on each call; FragmentPagerAdapter asks for one only when it
        // holds no fragment for this position.
        Fragment itemFragment = new CollectionsFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode.get(position));
        itemFragment.setArguments(args);
        return itemFragment;
    }

    public int getCount() {
        return mode.size();
    }
}
