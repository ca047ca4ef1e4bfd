/*
 * Holds typed references to the views of the activity_ask_doctor layout: ImageViews, an EditText,
 * two RelativeLayouts, a ScrollView, a TagListView and TextViews. inflate builds the layout and
 * passes the tree to bind. bind looks up the ids in order and throws a NullPointerException naming
 * the first one it cannot find. Unlike the other fields, llInner is not looked up, because it is
 * the root view itself.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class ActivityAskDoctorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ageSelector;

  @NonNull
  public final EditText etDetail;

  /**
   * Refers to the same object as rootView, not to a separate child layout, so setting properties
   * on it changes the root.
   */
  @NonNull
  public final LinearLayout llInner;

  @NonNull
  public final RelativeLayout rlAge;

  @NonNull
  public final RelativeLayout rlSex;

  @NonNull
  public final ImageView sexSelector;

  @NonNull
  public final ScrollView tagScrollView;

  @NonNull
  public final TagListView tagView;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvSex;

  /**
   * Receives the root twice, once as rootView and once as llInner.
   */
  private ActivityAskDoctorBinding(@NonNull LinearLayout rootView, @NonNull ImageView ageSelector,
      @NonNull EditText etDetail, @NonNull LinearLayout llInner, @NonNull RelativeLayout rlAge,
      @NonNull RelativeLayout rlSex, @NonNull ImageView sexSelector,
      @NonNull ScrollView tagScrollView, @NonNull TagListView tagView, @NonNull TextView tvAge,
      @NonNull TextView tvSex) {
    this.rootView = rootView;
    this.ageSelector = ageSelector;
    this.etDetail = etDetail;
    this.llInner = llInner;
    this.rlAge = rlAge;
    this.rlSex = rlSex;
    this.sexSelector = sexSelector;
    this.tagScrollView = tagScrollView;
    this.tagView = tagView;
    this.tvAge = tvAge;
    this.tvSex = tvSex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAskDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the inflater returns the new root. When attachToParent is
   * true, the root is then added to parent, which must be non-null in that case.
   */
  @NonNull
  public static ActivityAskDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ask_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAskDoctorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break out of this block, it names the view
    // that was missing.
    missingId: {
      id = R.id.age_selector;
      ImageView ageSelector = rootView.findViewById(id);
      if (ageSelector == null) {
        break missingId;
      }

      id = R.id.et_detail;
      EditText etDetail = rootView.findViewById(id);
      if (etDetail == null) {
        break missingId;
      }

      // Needs no null check, because rootView is already non-null. The cast runs before the
      // remaining lookups, so a root that is not a LinearLayout throws ClassCastException here,
      // even if the later ids are present.
      LinearLayout llInner = (LinearLayout) rootView;

      id = R.id.rl_age;
      RelativeLayout rlAge = rootView.findViewById(id);
      if (rlAge == null) {
        break missingId;
      }

      id = R.id.rl_sex;
      RelativeLayout rlSex = rootView.findViewById(id);
      if (rlSex == null) {
        break missingId;
      }

      id = R.id.sex_selector;
      ImageView sexSelector = rootView.findViewById(id);
      if (sexSelector == null) {
        break missingId;
      }

      id = R.id.tag_scrollView;
      ScrollView tagScrollView = rootView.findViewById(id);
      if (tagScrollView == null) {
        break missingId;
      }

      id = R.id.tag_view;
      TagListView tagView = rootView.findViewById(id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = rootView.findViewById(id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = rootView.findViewById(id);
      if (tvSex == null) {
        break missingId;
      }

      return new ActivityAskDoctorBinding((LinearLayout) rootView, ageSelector, etDetail, llInner,
          rlAge, rlSex, sexSelector, tagScrollView, tagView, tvAge, tvSex);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
