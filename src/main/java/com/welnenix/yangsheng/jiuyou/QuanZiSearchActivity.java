/*
 * Search screen with two swipeable pages, posts and users, kept in step with a radio group.
 * Checking a button moves the ViewPager to that button's child index, and selecting a page checks
 * the button at that index. This works only while the radio buttons are the group's sole children,
 * in the same order as the fragment list.
 */
package com.welnenix.yangsheng.jiuyou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.SearchPagerAdapter;
import com.welnenix.yangsheng.jiuyou.fragment.PostSearchFragment;
import com.welnenix.yangsheng.jiuyou.fragment.UserSearchFragment;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.List;

public class QuanZiSearchActivity extends StatisticsActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{

	private ImageView goBack;
	private RadioGroup group;
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzi_search);
		initUI();
	}

	private void initUI() {
		goBack = (ImageView) findViewById(R.id.button_return_search);
		goBack.setOnClickListener(this);
		
		group = (RadioGroup) findViewById(R.id.rg_search_jyq);
		group.setOnCheckedChangeListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.vp_search_jyq);
		SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), getFragments());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	private List<Fragment> getFragments(){
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		// Order here sets page indexes: 0 searches posts and 1 searches users, matching the radio
		// buttons.
		fragments.add(new PostSearchFragment());
		fragments.add(new UserSearchFragment());
		
		return fragments;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return_search:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The child index, not the view id, picks the page.
		View checkView = group.findViewById(checkedId);
		int checkIndex = group.indexOfChild(checkView);
		viewPager.setCurrentItem(checkIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		RadioButton checkButton = (RadioButton) group.getChildAt(position);
		// check() triggers onCheckedChanged, which asks for the page already shown, so the two
		// listeners settle instead of looping.
		group.check(checkButton.getId());
	}

}
