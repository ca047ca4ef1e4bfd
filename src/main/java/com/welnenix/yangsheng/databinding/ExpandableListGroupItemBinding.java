/*
 * Wraps the expandable_list_group_item layout, whose root element is itself a TextView. The
 * binding therefore has no child fields, and getRoot is the only way to reach that text. inflate
 * builds the view and hands it to bind, which only checks the root for null and casts it.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ExpandableListGroupItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ExpandableListGroupItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.expandable_list_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableListGroupItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed without error, so this check makes a null root fail at once with
    // the parameter name as the message, instead of producing a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is some other kind of view.
    return new ExpandableListGroupItemBinding((TextView) rootView);
  }
}
