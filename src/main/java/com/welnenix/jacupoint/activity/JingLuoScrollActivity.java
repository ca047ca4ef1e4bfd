/*
 * Lets the user swipe between channel pages: each name in the "post_jlArray" list becomes a
 * JingLuoFragment in a ViewPager, which opens at "clickPosition". A missing bundle or an empty
 * list is logged and leaves the screen without an adapter.
 */
package com.welnenix.jacupoint.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.fragment.JingLuoFragment;

import java.util.List;

public class JingLuoScrollActivity extends FragmentActivity {

	private ViewPager mViewPager = null;
	private MyFragmentPagerAdapter mAdapter;
	private List<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingluoxuewei);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			Log.e(this.getClass().getName(), "Bundle is empty !");
			return;
		}

		mList = bundle.getStringArrayList("post_jlArray");
		int clickPosition = bundle.getInt("clickPosition", 0);
		if (mList == null || mList.isEmpty()) {
			Log.e(this.getClass().getName(), "mList is empty !");
			return;
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(clickPosition);
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<String> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only logs here; the removal itself is left to the superclass.
			if (object instanceof JingLuoFragment) {
				System.out.println("destroyItem");
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			JingLuoFragment fragment = new JingLuoFragment();
			Bundle bundle = new Bundle();
			// Each fragment receives its channel name under the package name key, the same key the
			// activity pages use for a single name.
			bundle.putString(getPackageName(), list.get(position));
			bundle.putInt("type", 0);// 0 表示经络
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// A null or empty list yields zero pages, so the pager never asks getItem for a
			// position.
			return (list == null || list.isEmpty()) ? 0 : list.size();
		}
	}
}
