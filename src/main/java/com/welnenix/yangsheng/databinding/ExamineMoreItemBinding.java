/*
 * Wraps the examine_more_item layout, a LinearLayout root holding one TextView. inflate creates
 * the views from the resource and passes the root to bind, and bind alone serves a tree built
 * elsewhere. The object is made only once that TextView is found, so its field is always non-null.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ExamineMoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMoreItem;

  private ExamineMoreItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMoreItem) {
    this.rootView = rootView;
    this.tvMoreItem = tvMoreItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExamineMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExamineMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.examine_more_item, parent, false);
    // A true flag combined with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamineMoreItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // With a single required id, any failure names R.id.tv_more_item in the exception.
      id = R.id.tv_more_item;
      TextView tvMoreItem = rootView.findViewById(id);
      if (tvMoreItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ExamineMoreItemBinding((LinearLayout) rootView, tvMoreItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
