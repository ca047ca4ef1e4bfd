/*
 * Wraps the not_answered_item layout, which exposes nothing but its root LinearLayout; inflate
 * builds the view and bind only checks and casts it.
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

/**
 * This class contains a view-binding of the not_answered_item layout file.
 */
public final class NotAnsweredItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NotAnsweredItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotAnsweredItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotAnsweredItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.not_answered_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotAnsweredItemBinding bind(@NonNull View rootView) {
    // No child is looked up, so the root is the only thing checked; the message is just the
    // parameter name, and a root that is not a LinearLayout fails at the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NotAnsweredItemBinding((LinearLayout) rootView);
  }
}
