/*
 * Hosts two pages of recipe lists in a ViewPager, switched either by swiping or by a pair of radio
 * buttons, and keeps the current mode in step with the visible page. The mode controls the add
 * button's label and its action: on the first page it returns to the main screen, and on the
 * second it opens the screen for creating a recipe. A cancel button clears the highlighted and
 * stored recipe selection unless a device is running. Both fragments are created up front and
 * handed out by the pager adapter, along with the category and current recipe id.
 */
package com.welnenix.moxibustadvisor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dialog.NormalDialog;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;
import com.welnenix.moxa.RecipelListFragment;
import com.welnenix.moxa.utils.MoxaUtils;
import com.jx.recipels.RecipeHelper;

import java.util.ArrayList;
import java.util.List;

public class RecipelListActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Page indexes; MODE_AIJIU and MODE_SELEDEF use the same values, so a page index can be passed
	 * where a mode is expected, as setButtonText does.
	 */
	private static final int POS_AJZBB = 0;
	private static final int POS_CUSTOM = 1;
	/**
	 * Request code checked in onActivityResult; when a detail screen started with it returns
	 * RESULT_OK, this list closes as well.
	 */
	private static final int REQUEST_SHOW_RECIPELDETAIL = 100;
	
	private static final int MODE_AIJIU = 0;
	private static final int MODE_SELEDEF = 1;
	public static final int MODE_NOT_NEED_ADDBTN = 0;
	
	public static final String mContentName = "com.jx.healthaadvisor.contentName";
	public static final String mContentIndex = "com.jx.healthaadvisor.contentIndex";

	public static final String ADD_MODE = "com.jx.jiuadvisor.addmode";

	private ViewPager mRecipelPager;
	private RadioGroup mPagerIndicator;
	private RadioButton mAjzbbButton;
	private RadioButton mCustomButton;
	private TextView addBtn;
	private TextView cancelBtn;

	/**
	 * Holds exactly the two page fragments, in page order; the pager adapter reads it by index.
	 */
	private List<RecipelListFragment> fragmentList;
	private RecipelListFragment normalRecipe;
	private RecipelListFragment costomRecipe;

	private static final int NUM_CATEGROIES = 2;
	private final int TAB_SHOUYE = 0;
	/**
	 * 决定添加按钮的文字和点击行为
	 */
	private int mRecipelMode = MODE_AIJIU;

	/**
	 *  是否显示添加按钮
	 */
	private boolean mShowAddBtn = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers that do not pass the extra get the add button shown.
		mShowAddBtn = getIntent().getBooleanExtra("showAddBtn",true);
		setContentView(R.layout.activity_recipel_list);
		setTitle(R.string.moxa_recipel_list);
		initView();
		// initView builds the pager adapter before this list is filled, which works because the
		// adapter reads fragmentList only inside getItem, when a page is first requested.
		initFragment();
		// Has to run after initView, which assigns addBtn.
		initAddBtn();
	}
	private void initFragment() {
		fragmentList = new ArrayList<RecipelListFragment>();
		normalRecipe = new RecipelListFragment();
		fragmentList.add(normalRecipe);
		costomRecipe = new RecipelListFragment();
		fragmentList.add(costomRecipe);
	}
	/**
	 * 根据 mShowAddBtn 显示或隐藏添加按钮
	 */
	private void initAddBtn() {

		if(mShowAddBtn) {
			addBtn.setVisibility(View.VISIBLE);
		} else {
			addBtn.setVisibility(View.GONE);
			
		}
	}

	private void initView() {
		addBtn = (TextView)findViewById(R.id.add_recipel_btn);
		addBtn.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancel_recipel_btn);
		cancelBtn.setOnClickListener(this);
		
		mRecipelPager = (ViewPager)findViewById(R.id.recipel_pager);
		mRecipelPager.addOnPageChangeListener(this);
		
		mPagerIndicator = (RadioGroup)findViewById(R.id.pager_indicator);
		mAjzbbButton = (RadioButton)findViewById(R.id.ajzbb_recipel);
		mCustomButton = (RadioButton)findViewById(R.id.custom_recipel);
		
		mAjzbbButton.setOnClickListener(this);
		mCustomButton.setOnClickListener(this);
		// The indicator starts on the first page to match the default mode.
		mAjzbbButton.setChecked(true);
		
		RecipelPagerAdapter mPageAdapter = new RecipelPagerAdapter(getSupportFragmentManager()); 
		mRecipelPager.setAdapter(mPageAdapter);
		
		// mRecipelMode is MODE_AIJIU here, which equals POS_AJZBB, so the initial label is the
		// go-home text.
		setButtonText(mRecipelMode);
	}
	
	/**
	 * 点击添加按钮
	 */
	private void onAddClick() {
		if(mRecipelMode == MODE_AIJIU) { // 爱灸宝宝
			// Brings an existing instance of the main screen to the front rather than stacking a
			// new one, and tells it which mode to open in through optMode.
			Intent fromMoxa = new Intent("com.yangsheng.action.MAIN");
			fromMoxa.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			fromMoxa.putExtra("optMode", 0);
			startActivity(fromMoxa);
			finish();
		} else if(mRecipelMode == MODE_SELEDEF) {
			//这边跳到自定义添加界面
			startActivity(new Intent(RecipelListActivity.this,CreateRecipelActivity.class));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SHOW_RECIPELDETAIL && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		Log.d("JDF_D", "onPageSelected item=" + position);
		// The page index serves as the mode value here, so any page other than 0 gets the
		// add-recipe label.
		setButtonText(position);
		switch (position) {
		case POS_AJZBB:
			mRecipelMode = MODE_AIJIU;
			mAjzbbButton.setChecked(true);
			break;
		case POS_CUSTOM:
			mRecipelMode = MODE_SELEDEF;
			mCustomButton.setChecked(true);
			break;

		default:
			break;
		}
		
	}
	private void setButtonText(int pos) {
		if(pos == POS_AJZBB) {
			addBtn.setText(R.string.go_homepage);
		} else {
			addBtn.setText(R.string.moxa_add_recipel);
		}
	}

	public void isShowCancel(boolean isShow) {
		cancelBtn.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v == mAjzbbButton) {
			// setCurrentItem also triggers onPageSelected when the page actually changes, which
			// sets the mode again and updates the button text; setting the mode here covers the
			// case where the page does not change.
			mRecipelPager.setCurrentItem(POS_AJZBB);
			mRecipelMode = MODE_AIJIU;
		}else if(v == mCustomButton){
			mRecipelPager.setCurrentItem(POS_CUSTOM);
			mRecipelMode = MODE_SELEDEF;
		}else if(v == addBtn){
			onAddClick();
		} else if(v==cancelBtn) {
			cancelRecipe();
		}
		
	}

	private void cancelRecipe() {
		// While a device is running, a notice dialog is shown and the selection is left unchanged.
		if(hasDeviceWork()){
			return;
		}
		// Only the fragment for the current mode has its highlight removed; the other page keeps
		// whatever it shows.
		if(mRecipelMode == MODE_AIJIU) { // 爱灸宝宝
			normalRecipe.cancelHighLight();
		} else {
			costomRecipe.cancelHighLight();
		}
		// 清除当前选择的灸方
		RecipeHelper.setCheckRecipe( RecipelListActivity.this,"",0);
		isShowCancel(false);
	}

	/**
	 * Returns true after showing a single-button notice whose button only dismisses it, so callers
	 * must stop their own action when this returns true.
	 */
	private boolean hasDeviceWork() {
		if(MoxaUtils.hasDeviceWorking()) {
			final NormalDialog dialog = new NormalDialog(this);
			dialog.setMsg(getString(R.string.dialog_msg_cancel));
			dialog.setTitle(getString(R.string.dialog_title));
			dialog.setOnlyShowPositiveButton();
			dialog.setPositiveListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();		
				}
			});
			dialog.show();
			return true;
		}
		return false;
	}

	class RecipelPagerAdapter extends FragmentPagerAdapter {

		public RecipelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_CATEGROIES;
		}

		@Override
		public Fragment getItem(int item) {
			// Returns the prebuilt fragment for this index rather than a new one, attaching its
			// category and the current recipe id as arguments.
			RecipelListFragment fragment = fragmentList.get(item);
			Bundle bundle = new Bundle();
			bundle.putInt("category", getCategoryBy(item));
			bundle.putInt("recipeId", getCurrRecipeId());
			fragment.setArguments(bundle);
			return fragment;
		}

		private int getCurrRecipeId() {
			return RecipeHelper.getCurrRecipeId();
		}
		/**
		 * Page 0 maps to category 0; every other index maps to category 1.
		 */
		private int getCategoryBy(int item) {
			switch (item) {
			case POS_AJZBB:
				return 0;
			default:
				return 1;
			}
		}
	}
}
