/*
 * Gives typed access to the activity_more layout: its LinearLayout root and a single
 * CommonItemView2 child. inflate builds the view tree and hands it to bind. bind finds the child
 * by id and, if the child is absent, fails with a NullPointerException naming that id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CommonItemView2;

public final class ActivityMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonItemView2 itemview;

  private ActivityMoreBinding(@NonNull LinearLayout rootView, @NonNull CommonItemView2 itemview) {
    this.rootView = rootView;
    this.itemview = itemview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.itemview;
      CommonItemView2 itemview = rootView.findViewById(id);
      if (itemview == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other root type
      // fails with a ClassCastException.
      return new ActivityMoreBinding((LinearLayout) rootView, itemview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
