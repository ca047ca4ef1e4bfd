/*
 * Binds the recycler_my_regulate_item layout, a RelativeLayout root holding one ImageView and four
 * TextViews, all required. inflate builds the tree and hands its root to bind. bind looks the five
 * children up by ID and stores them with the root in an immutable holder, or throws a
 * NullPointerException naming the first one missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the recycler_my_regulate_item layout file.
 */
public final class RecyclerMyRegulateItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind means the layout's top element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMyRegulateIcon;

  @NonNull
  public final TextView tvMyRegulateAcupoint;

  @NonNull
  public final TextView tvMyRegulateAlias;

  @NonNull
  public final TextView tvMyRegulateCourse;

  @NonNull
  public final TextView tvMyRegulateTitle;

  /**
   * Private, so every instance comes through bind with all five views found.
   */
  private RecyclerMyRegulateItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMyRegulateIcon, @NonNull TextView tvMyRegulateAcupoint,
      @NonNull TextView tvMyRegulateAlias, @NonNull TextView tvMyRegulateCourse,
      @NonNull TextView tvMyRegulateTitle) {
    this.rootView = rootView;
    this.ivMyRegulateIcon = ivMyRegulateIcon;
    this.tvMyRegulateAcupoint = tvMyRegulateAcupoint;
    this.tvMyRegulateAlias = tvMyRegulateAlias;
    this.tvMyRegulateCourse = tvMyRegulateCourse;
    this.tvMyRegulateTitle = tvMyRegulateTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMyRegulateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerMyRegulateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the root gets its layout parameters from it; attachToParent true also
    // requires parent to be non-null for addView.
    View root = inflater.inflate(R.layout.recycler_my_regulate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMyRegulateItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Lookups run in field order: icon, acupoint, alias, course, title. If both
    // tv_my_regulate_alias and tv_my_regulate_title are missing, alias is reached first and named
    // in the message.
    missingId: {
      id = R.id.iv_my_regulate_icon;
      ImageView ivMyRegulateIcon = rootView.findViewById(id);
      if (ivMyRegulateIcon == null) {
        break missingId;
      }

      id = R.id.tv_my_regulate_acupoint;
      TextView tvMyRegulateAcupoint = rootView.findViewById(id);
      if (tvMyRegulateAcupoint == null) {
        break missingId;
      }

      id = R.id.tv_my_regulate_alias;
      TextView tvMyRegulateAlias = rootView.findViewById(id);
      if (tvMyRegulateAlias == null) {
        break missingId;
      }

      id = R.id.tv_my_regulate_course;
      TextView tvMyRegulateCourse = rootView.findViewById(id);
      if (tvMyRegulateCourse == null) {
        break missingId;
      }

      id = R.id.tv_my_regulate_title;
      TextView tvMyRegulateTitle = rootView.findViewById(id);
      if (tvMyRegulateTitle == null) {
        break missingId;
      }

      return new RecyclerMyRegulateItemBinding((RelativeLayout) rootView, ivMyRegulateIcon,
          tvMyRegulateAcupoint, tvMyRegulateAlias, tvMyRegulateCourse, tvMyRegulateTitle);
    }
    // Reached only by a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
