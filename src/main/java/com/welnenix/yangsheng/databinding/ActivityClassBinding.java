/*
 * Wraps the class screen's LinearLayout root and one RecyclerView found by the id branch_detail2.
 * Both inflate methods hand the inflated root to bind, which either returns the filled holder or
 * throws a NullPointerException naming the missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView branchDetail2;

  private ActivityClassBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView branchDetail2) {
    this.rootView = rootView;
    this.branchDetail2 = branchDetail2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root for bind; parent is required when
    // attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.activity_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClassBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // A view that has this id but is not a RecyclerView throws ClassCastException here rather
      // than reaching the missing-id message.
      id = R.id.branch_detail2;
      RecyclerView branchDetail2 = (RecyclerView) rootView.findViewById(id);
      if (branchDetail2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityClassBinding((LinearLayout) rootView, branchDetail2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
