/*
 * Shows a session timer for a third-party moxibustion device, alongside tabbed day pages of the
 * treatment plan saved for the current sickness. On each resume the day pages are rebuilt from
 * recipe data, the saved plan picks which day tab to select, and the pages are bound to a
 * ViewPager through a TabLayout. Tapping the control starts or stops the timer. The start time
 * lives in the static MoxaUtils.OTHER_MOXA_START_TIME, so a running session outlives this fragment
 * instance. A Runnable reposted every second on a Handler refreshes the elapsed time and ends the
 * session after 90 minutes.
 */
package com.welnenix.ble.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imuxuan.floatingview.FloatingView;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.moxa.MoxaBaseFragment;
import com.welnenix.moxa.R;
import com.welnenix.moxa.adapter.MoxaTreatmentViewpagerItem;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.view.DeviceGuideView;
import com.welnenix.moxibustadvisor.TopStateView;
import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipeTimeUtils;
import com.jx.recipels.RecipelAdapter;
import com.utils.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyMoxaFragment extends MoxaBaseFragment implements View.OnClickListener, TopStateView.TopStateListener{
	
    private TextView nameView,mTimeView,mControlView;
    private View pageDataLayout;
    private RelativeLayout outerLayout;
    
    //灸疗的最长计时时间
    private int MAX_TIMER = 90 * 60 * 1000;
    private String TAG = "TestMyData";
    /**
     * Zero-based tab index chosen by getTreatInfoFormDB and read by setCurrentDay; it stays 0 when
     * no saved plan is found.
     */
    private int currentStep;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * titles and itemPage are parallel: entry i of titles labels page i. The adapter holds these
     * same list objects, so clearing them in getData also changes what the adapter reports.
     */
    private List<String> titles = new ArrayList<String>();
	private List<Fragment> itemPage = new ArrayList<Fragment>();
	private ViewPagerAdapter adapter;

	/**
	 * Set as a side effect of getMoxaType, which initStatus calls; onClickLeftView reads it.
	 */
	private String comefrom = "";
	
	/**
	 * The arguments must be set, because getMoxaType reads from getArguments() directly.
	 */
	public static Fragment newInstance(Bundle args) {
		ThirdPartyMoxaFragment instance = new ThirdPartyMoxaFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third_party_moxa, null);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The floating view is detached each time this page becomes visible.
			FloatingView.get().detach(getActivity());
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before ifNeedChecked, since starting the timer touches mControlView,
		// outerLayout and mTimeView.
		initStatus();
		initView(view);
		ifNeedChecked();
	}

	/**
	 * A nonzero static start time means a session began earlier. Restarting the runnable keeps
	 * counting from that original start rather than from zero.
	 */
	private void ifNeedChecked() {
		if (MoxaUtils.OTHER_MOXA_START_TIME > 0){
        	startTimer();
        	setSelect(true);
        }
	}

	private void initStatus() {
		layoutTop.setVisibility(View.GONE);
		mTopStateView.hideProgressBar();
		mTopStateView.setBlueState(getMoxaType());
		mTopStateView.setOtherTextViewVisibility();
	}
	
	private String getMoxaType(){
		Bundle mBundle = getArguments();
		String type =mBundle.getString("moxaTypeName");

		comefrom = mBundle.getString("come_form", "");
		// A missing name becomes an empty string.
		return type == null ? "" : type;
	}

	private void initView(View view) {
		mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout_moxa);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager_moxa);
        nameView = (TextView) view.findViewById(R.id.text_title_third_party_moxa);
        mTimeView = (TextView) view.findViewById(R.id.text_timer_third_party_moxa);
        mControlView = (TextView) view.findViewById(R.id.text_control_third_party_moxa);
        mControlView.setOnClickListener(this);
        outerLayout = (RelativeLayout) view.findViewById(R.id.layout_outer_third_party_moxa);
        outerLayout.setOnClickListener(this);
        pageDataLayout = view.findViewById(R.id.layout_page_data_third_party_moxa);
	}

    /**
     * A new adapter is built each time. setIndictorMargin walks the tab views that
     * setupWithViewPager creates, so it must come after it, and the tab is selected last.
     */
    private void setAdapter() {
		adapter = new ViewPagerAdapter(getChildFragmentManager(), itemPage,
				titles);
		mViewPager.setAdapter(adapter);

		mTabLayout.setupWithViewPager(mViewPager);
		setIndictorMargin(mTabLayout, 0, 0, 60, 0);
		setCurrentDay();
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so plan changes made elsewhere appear when returning.
		getMoxaData();
	}
    
    private void getMoxaData() {
		getData();
		setAdapter();
	}
    
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting clears the static start time, so destroying the fragment ends any running
		// session.
		resetTimer();
		removeCallback();
	}

	@Override
	protected void stopBlueToothScan() {}
	
    private void getData() {
		// With no sickness, the page area is hidden and the method returns before the lists or
		// currentStep change.
		if (TextUtils.isEmpty(mSickness)) {
			pageDataLayout.setVisibility(View.INVISIBLE);
			nameView.setText(R.string.no_build_plan);
			return;
		}

		itemPage.clear();
		titles.clear();
		nameView.setText(mSickness);
		List<AjzbbData> listByName = RecipeHelper.getListByName(mSickness, getActivity());
		if (listByName != null) {
			// Each FangAnData of each entry becomes one page, and day numbering restarts per
			// entry. Two entries holding 3 and 2 schemes give the tabs day 1, 2, 3, 1, 2.
			for (AjzbbData ajzbbData : listByName) {
				List<FangAnData> fangAnData = ajzbbData.getFangAnData();
				int size = fangAnData.size();
				for (int i = 0; i < size; i++) {
					titles.add(getString(R.string.which_day, (i + 1) + ""));

					MoxaTreatmentViewpagerItem fragment = new MoxaTreatmentViewpagerItem();

					fragment.setData(fangAnData.get(i));

					itemPage.add(fragment);
				}
			}
		}
		// This sets currentStep before setAdapter selects a tab.
		getTreatInfoFormDB();
	}
	/*********************tab layout**************************/

	private void setCurrentDay() {
		if (titles.size() == 0 || itemPage.size() == 0) {
			return;
		}
		// If currentStep is past the last tab, getTabAt returns null; the resulting exception is
		// caught and the default tab stays selected.
		try {
			TabLayout.Tab tabAt = mTabLayout.getTabAt(currentStep);
			tabAt.select();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setIndictorMargin(TabLayout tabs, int leftDip, int topDip, int rightDip,
	                         int bottomDip) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Child 0 of the TabLayout is the strip holding one view per tab. The margins are
			// applied to each of those views as given.
			View tab = ((ViewGroup)tabs.getChildAt(0)).getChildAt(i);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

			layoutParams.setMargins(leftDip, topDip, rightDip, bottomDip);
			tab.requestLayout();
		}
	}
	
	@Override
	public void onClick(View v) {
		// When no session is running, a tap starts one; otherwise it stops the session only after
		// a full minute. For example, a start at 100,000 ms and a tap at 130,000 ms give 30,000 <
		// 60,000, so a toast is shown and the timer keeps running.
		if (v == mControlView || v == outerLayout){
			if (MoxaUtils.OTHER_MOXA_START_TIME <= 0){
				MoxaUtils.OTHER_MOXA_START_TIME = getCurrentTime();
				startTimer();
			}else {
				if (getCurrentTime() - MoxaUtils.OTHER_MOXA_START_TIME < 60 * 1000){
					mToast(getString(R.string.less_one_minute));
					return;
				}
				resetTimer();
			}
		}
	}
	
	@Override
	public void onClickLeftView(View v) {
		// Any comefrom other than "CAJ-68/66", including empty, maps to "CAJ-I9".
		String devName = TextUtils.equals(comefrom, "CAJ-68/66") ? "CAJ-68/66" : "CAJ-I9";
		Intent intent = new Intent();
		intent.setAction("com.action.change_moxa_mode");
		intent.putExtra("MOXA-TYPE", devName);
		intent.putExtra("new", 0);
		// The flag is cleared before the broadcast goes out and before the model is saved and
		// switched.
		DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = false;
		getActivity().sendBroadcast(intent);
		DeviceModelHelper.saveModel(getActivity(), devName);
		DeviceModelHelper.changeModel(getActivity(), devName, false);
	}
	
	private void hideControlView(){
		isShowControlView = false;
		mTopStateView.hideProgressBar();
		mTopStateView.setOtherTextViewVisibility(false);
		// Puts the guide into online mode and wires its two listeners.
		mDeviceGuideView.setCurrentMode(DeviceGuideView.TYPE_DEVICE_ONLINE);	
		mDeviceGuideView.setOnMyDeviceTextClickListener(myDeviceTextClickListener);
		mDeviceGuideView.setOnItemClickListener(onItemClickListener);
		setCurrentMode();
	}
	
	private void setCurrentMode(){
		mDeviceGuideView.setCurrentMode(DeviceGuideView.TYPE_DEVICE_ONLINE);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking a list item hides the guide and shows the chosen label as the top bar's
			// state.
			isShowGuide(false);
			mTopStateView.setOtherTextViewVisibility(true);
			String selected = (String) parent.getAdapter().getItem(position);
			mTopStateView.setBlueState(selected);
		}
	};
	
	private View.OnClickListener myDeviceTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isShowGuide(false);
			mTopStateView.setOtherTextViewVisibility(true);
		}
	};
	
	private void setSelect(boolean select){
		// When selected, the control shows the stop label and both views take their selected look.
		mControlView.setText(getString(select ? R.string.moxa_time_stop : R.string.moxa_time_start));
		mControlView.setSelected(select);
		outerLayout.setSelected(select);
	}

	/**
	 * The Handler binds to the looper of the thread that builds the fragment; it only schedules
	 * the runnable.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private String formatTime(long time){
    	return TimeUtils.formatTime("mm:ss", time);
    }
	
    private long getCurrentTime(){
    	// Milliseconds from a monotonic clock that wall-clock changes don't affect. Values are
    	// only meaningful relative to each other within the same process run.
    	return System.nanoTime() / 1000000L;
    }
    
    private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			long time = getCurrentTime() - MoxaUtils.OTHER_MOXA_START_TIME;
			mTimeView.setText(formatTime(time));
			// The next tick is posted before the limit check; resetTimer then removes it. Once the
			// elapsed time reaches 5,400,000 ms, the session resets and a toast is shown.
			mHandler.postDelayed(runnable, 1000);
			if (time >= MAX_TIMER){
				resetTimer();
				mToast(getString(R.string.already_top_max_time));
			}
		}
	};
	
	private void removeCallback(){
		mHandler.removeCallbacks(runnable);
	}
	
	private void startTimer(){
		// post runs the first tick at once, so the display updates without waiting a second.
		mHandler.post(runnable);
		setSelect(true);
		startTreatPlan();
	}
	
	private void resetTimer(){
		// A zero start time is the "not running" marker read by onClick and ifNeedChecked.
		MoxaUtils.OTHER_MOXA_START_TIME = 0;
		removeCallback();
		mTimeView.setText("00:00");
		setSelect(false);
	}
	
	/**
	 * 从数据库获取治疗信息
	 */
	private void getTreatInfoFormDB() {
		NameItem selected = new NameItem();
		RecipelAdapter recipelAdapter = new RecipelAdapter(getActivity());
		// Only a recipe stored under the owner label "自己" is looked up, and the first match by
		// name is used.
		if (recipelAdapter.existsRecipel(0, mSickness, "自己")) {
			ArrayList<NameItem> listNameItem = recipelAdapter.getRecipeListByColumn(
					mSickness, "_name");
			if (listNameItem.size() > 0) {
				selected = listNameItem.get(0);
				currentStep = RecipeTimeUtils.getRealDay(getActivity(), selected.getId());
				remoteId = selected.getRemoteId();
				int fanganTotalDay = RecipeHelper.getFangAnTotalDay(getActivity(), selected.getId() + "");
				// getRealDay yields a one-based day. Past the plan's total, the stored plan is
				// reset to step 0 and saved; otherwise the day becomes an index. For example, day
				// 3 of 5 selects tab 2, day 7 of 5 resets to tab 0, and day 0 stays 0.
				if (currentStep > fanganTotalDay) {
					selected.setRemoteId("");
					selected.setStep(0);
					selected.setChange("yes");
					currentStep = 0;
					recipelAdapter.updateRecipel(selected);
				} else {
					if (currentStep >= 1)
						currentStep--;
				}
			}
		}
	}
	
	/**
	 * Pages come straight from the shared lists; getItem returns null for a position past the end.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mList;
		private List<String> mTitles;

		public ViewPagerAdapter(FragmentManager fm){
			super(fm);
		}
		public ViewPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles){
			super(fm);
			mList = list;
			mTitles = titles;
		}
		
		public void setData(List<Fragment> list, List<String> titles){
			mList = list;
			mTitles = titles;
			notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles != null ? mTitles.get(position) : "";
		}

		@Override
		public Fragment getItem(int position) {
			return mList != null && position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}
	}
}
