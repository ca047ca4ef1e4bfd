/*
 * Wraps a layout whose root is one TextView, so callers can inflate it, optionally attach it, and
 * get that TextView back from getRoot. Both inflate paths end in bind, which does the cast.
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

public final class ContactsListHeaderBinding implements ViewBinding {
  private final TextView rootView;

  private ContactsListHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build layout params from parent. The
    // explicit addView below then attaches the view. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.contacts_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsListHeaderBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this check turns a null argument into
    // an exception that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView; any other view type fails here with ClassCastException.
    return new ContactsListHeaderBinding((TextView) rootView);
  }
}
