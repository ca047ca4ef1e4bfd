/*
 * Holds typed references to the fragment_home_page layout: a TabLayout, a ViewPager, a plain
 * divider view and a FrameLayout container under a LinearLayout root. Either inflate overload
 * creates the tree from that layout and passes its root to bind. bind resolves the four views by
 * ID and returns them in a new instance. It throws if any of them is missing from the tree.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;

public final class FragmentHomePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flPagerContainer;

  /**
   * The TabLayout and the ViewPager are only referenced here; nothing in this class links them
   * together.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as a plain View, so any widget carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final ViewPager viewPager;

  private FragmentHomePageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flPagerContainer, @NonNull TabLayout tabLayout, @NonNull View vLine,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.flPagerContainer = flPagerContainer;
    this.tabLayout = tabLayout;
    this.vLine = vLine;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params; attaching is
    // decided by attachToParent below.
    View root = inflater.inflate(R.layout.fragment_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Checked first, so a layout missing both the container and the pager reports the container.
      id = R.id.fl_pager_container;
      FrameLayout flPagerContainer = rootView.findViewById(id);
      if (flPagerContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup succeeds.
      return new FragmentHomePageBinding((LinearLayout) rootView, flPagerContainer, tabLayout,
          vLine, viewPager);
    }
    // Resolves the failing ID to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
