/*
 * Binds item_record_list, a RelativeLayout root with a nested RelativeLayout and four text views,
 * all required. inflate creates the tree and passes its root to bind. bind looks up each view by
 * ID in the order rl_container, tv_date, tv_detail, tv_state, tv_time. It aborts at the first one
 * absent with a NullPointerException naming it.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * A view binding class for the layout: item_record_list.xml.
 */
public final class ItemRecordListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by ID, so it is a view inside the root rather than the root itself. The exception is a
   * root that carries the rl_container ID, since findViewById also checks the view it is called
   * on.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTime;

  private ItemRecordListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvDate, @NonNull TextView tvDetail,
      @NonNull TextView tvState, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.rlContainer = rlContainer;
    this.tvDate = tvDate;
    this.tvDetail = tvDetail;
    this.tvState = tvState;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordListBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so after a break it holds the failing ID. For
    // example, with tv_state missing, the message names tv_state even if tv_time is missing too.
    int id;
    missingId: {
      id = R.id.rl_container;
      RelativeLayout rlContainer = rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = rootView.findViewById(id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null.
      return new ItemRecordListBinding((RelativeLayout) rootView, rlContainer, tvDate, tvDetail,
          tvState, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
