/*
 * Binds the activity_guide layout: a RelativeLayout root with a start button and a TimerViewPager.
 * bind looks up start_button and then view_pager, and returns a binding only when both are found.
 * Otherwise NullPointerException names whichever was missing first.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.TimerViewPager;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button startButton;

  /**
   * Cast to TimerViewPager on lookup, so a view with this id of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final TimerViewPager viewPager;

  private ActivityGuideBinding(@NonNull RelativeLayout rootView, @NonNull Button startButton,
      @NonNull TimerViewPager viewPager) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    // attachToParent true with a null parent fails here, since only the inflate call above accepts
    // a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.start_button;
      Button startButton = (Button) rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      TimerViewPager viewPager = (TimerViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityGuideBinding((RelativeLayout) rootView, startButton, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
