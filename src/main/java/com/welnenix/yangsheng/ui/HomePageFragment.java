/*
 * Home tab made of a two-page ViewPager (RegulateFragment, then BranchFragment) bound to a
 * TabLayout whose titles come from string resources. The views are wired in onViewCreated: titles
 * are filled, the adapter is set, and then the tabs are linked to the pager. selectTabPage lets
 * callers switch tabs by index. setIndicator reaches into the TabLayout's private tab strip
 * through reflection to make all tabs equal width with given margins. Whenever the fragment
 * becomes visible to the user, any floating view on the activity is destroyed.
 */
package com.welnenix.yangsheng.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ConsultationPagerAdapter;
import com.welnenix.yangsheng.util.FloatView;
import com.welnenix.yangsheng.widget.BranchFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends TabFragment {

    private final static String TAG = "HomePageFragment";

    /**
     * Index-aligned with the fragments added in initViewPager: entry 0 titles RegulateFragment,
     * entry 1 titles BranchFragment.
     */
    private String[] mTitles = new String[2];

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState){

        mTitles[0] = getString(R.string.my_regulate);
        mTitles[1] = getString(R.string.regulate_plan);

        mViewPager  = (ViewPager) view.findViewById(R.id.view_pager);
        mTabLayout  = (TabLayout) view.findViewById(R.id.tab_layout);

        // The adapter is set before setupWithViewPager, because TabLayout builds its tabs from the
        // pager's adapter at that call.
        initViewPager();
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Reads TabLayout's private field "mTabStrip" by reflection and treats it as the LinearLayout
     * holding the tab views. Each tab loses its padding, gets width 0 with weight 1 so all tabs
     * share the width equally, and gets the given side margins converted from dip to pixels.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Uses the system display density and truncates to int, e.g. 10 dip at density 3.0 becomes
        // 30 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void initViewPager(){
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(new RegulateFragment());
        mFragments.add(new BranchFragment());
        // The child fragment manager keeps both pages nested inside this fragment's lifecycle.
        ConsultationPagerAdapter adapter = new ConsultationPagerAdapter(this.getChildFragmentManager(),
                mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The attached listener's callbacks are all empty, so page changes trigger nothing here.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    public void selectTabPage(int index){
        try {
            // getTabAt returns null for an out-of-range index; the resulting exception is caught
            // and printed, so an invalid index simply changes nothing.
            mTabLayout.getTabAt(index).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible, a new FloatView is used to destroy the floating view
        // on the current activity.
        if(isVisibleToUser == true) {
            FloatView mFloatView = new FloatView();
            mFloatView.destroyFloat(getActivity());
        }
    }


}
