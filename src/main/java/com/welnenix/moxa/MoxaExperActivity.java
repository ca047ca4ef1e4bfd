/*
 * An activity showing experience lists as pages under the shared title bar from ActionBarActivity.
 * Its layout goes into the base content frame, and the ViewPager found there gets one
 * ExperListFragment per position, CAT_COUNT in all.
 */
package com.welnenix.moxa;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.moxa.view.MoxaOverDialog;

public class MoxaExperActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate has to run first, so the base views exist before setContentView(int) and
		// setTitle use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);
		setTitle(R.string.moxa_exp);
		initUi();
	}
	
	private void initUi()
	{
		ViewPager pager = (ViewPager) findViewById(R.id.exp_pager);
		pager.setAdapter(new ExperienceTabAdapter(getSupportFragmentManager()));
	}

	/**
	 * A FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
	 * position yet, so each tab's fragment is made once and then reused.
	 */
	public class ExperienceTabAdapter extends FragmentPagerAdapter
	{

		public ExperienceTabAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The titles are plain "Tab 0" and "Tab 1".
			return "Tab " + position;
		}

		@Override
		public Fragment getItem(int position)
		{
			return ExperListFragment.newInstance(position);
		}

		@Override
		public int getCount()
		{
			return ExperListFragment.CAT_COUNT;
		}
	}
	
	/**
	 * Returns true without adding any views, so the action area stays empty.
	 */
	@Override
	protected boolean onCreateActionMenu(LinearLayout actionContainer)
	{
		return true;
	}
	
	private MoxaOverDialog publishExp;
}
