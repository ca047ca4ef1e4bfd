/*
 * Binds the eight @BindView fields of UsuallyAllSearchActivity to their views by id under a root
 * view, which is the window's decor view when only the activity is given. unbind nulls those
 * fields and the stored target, so it can run only once.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.NoScrollGridView;
import com.welnenix.yangsheng.widget.NoScrollListView;

public class UsuallyAllSearchActivity_ViewBinding implements Unbinder {
  private UsuallyAllSearchActivity target;

  public UsuallyAllSearchActivity_ViewBinding(UsuallyAllSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UsuallyAllSearchActivity_ViewBinding(UsuallyAllSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.mLlSearchLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_layout, "field 'mLlSearchLayout'", LinearLayout.class);
    target.mGvHotSearch = Utils.findRequiredViewAsType(source, R.id.gv_hot_search_list, "field 'mGvHotSearch'", NoScrollGridView.class);
    target.mTvClearHistory = Utils.findRequiredViewAsType(source, R.id.tv_clear_history, "field 'mTvClearHistory'", TextView.class);
    target.mLlHistoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_history_search_layout, "field 'mLlHistoryLayout'", LinearLayout.class);
    target.mLvHistorySearch = Utils.findRequiredViewAsType(source, R.id.lv_history_search_list, "field 'mLvHistorySearch'", NoScrollListView.class);
    target.mLlSearchResultLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_display_layout, "field 'mLlSearchResultLayout'", LinearLayout.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", TabLayout.class);
    target.mVpFragmentVessel = Utils.findRequiredViewAsType(source, R.id.vp_child_fragment_layout, "field 'mVpFragmentVessel'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UsuallyAllSearchActivity target = this.target;
    // A second call throws, because the first call cleared target; the activity nulls its Unbinder
    // after the first call to avoid this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSearchLayout = null;
    target.mGvHotSearch = null;
    target.mTvClearHistory = null;
    target.mLlHistoryLayout = null;
    target.mLvHistorySearch = null;
    target.mLlSearchResultLayout = null;
    target.mTabBar = null;
    target.mVpFragmentVessel = null;
  }
}
