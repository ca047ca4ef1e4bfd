/*
 * Binds the empty_view layout: a LinearLayout root with a tip TextView and an icon ImageView.
 * inflate builds the layout from its resource and passes the root to bind, and bind can also take
 * an existing tree. Both ids must resolve before the constructor runs, so neither public field is
 * null on an instance.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView happyTip;

  @NonNull
  public final ImageView ivEmptyIcon;

  private EmptyViewBinding(@NonNull LinearLayout rootView, @NonNull TextView happyTip,
      @NonNull ImageView ivEmptyIcon) {
    this.rootView = rootView;
    this.happyTip = happyTip;
    this.ivEmptyIcon = ivEmptyIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so the only add is the one below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // happy_tip is checked first; if it is missing, iv_empty_icon is never looked up, and only
      // happy_tip is reported.
      id = R.id.happy_tip;
      TextView happyTip = rootView.findViewById(id);
      if (happyTip == null) {
        break missingId;
      }

      id = R.id.iv_empty_icon;
      ImageView ivEmptyIcon = rootView.findViewById(id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root is not a LinearLayout.
      return new EmptyViewBinding((LinearLayout) rootView, happyTip, ivEmptyIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing instead of returning null keeps both fields non-null for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
