/*
 * Pages one GoodsListFragment per category, putting the category id under "cat_id" and
 * needToChange as true in each fragment's arguments; tab titles are the category names.
 * FragmentPagerAdapter asks getItem only when the fragment manager does not already hold that
 * page's fragment, so these arguments are set once per page.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnenix.yangsheng.shop.GoodsListFragment;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;
import com.utils.MyLog;

import java.util.ArrayList;

public class GoodsListPagerAdapter extends FragmentPagerAdapter{
	private ArrayList<CategoryGoodsList> data;
	public GoodsListPagerAdapter(FragmentManager fm,ArrayList<CategoryGoodsList> list) {
		super(fm);
		data = list;
	}


	@Override
	public Fragment getItem(int position) {
		// A new fragment each call, with its arguments set before it is returned to the pager to
		// be attached.
		Fragment fragment = new GoodsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cat_id", data.get(position).getCat_id());
		bundle.putBoolean("needToChange", true);
		fragment.setArguments(bundle);
		MyLog.log("test", "GoodsListPagerAdapter getItem:" + position);
		return fragment;
	}

	@Override
	public int getCount() {
		return data == null ? 0:data.size();
	}
	@Override
    public CharSequence getPageTitle(int position) { 
           return data.get(position).getCat_name();
    } 
}
