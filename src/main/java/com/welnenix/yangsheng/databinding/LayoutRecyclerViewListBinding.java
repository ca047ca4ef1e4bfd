/*
 * Wraps a layout whose root is itself a RecyclerAutoLoadMoreView, so there are no children to look
 * up. bind only checks and casts the given view.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.RecyclerAutoLoadMoreView;

import java.util.Objects;

public final class LayoutRecyclerViewListBinding implements ViewBinding {
  @NonNull
  private final RecyclerAutoLoadMoreView rootView;

  /**
   * Refers to the same object as rootView; bind sets both fields from one cast.
   */
  @NonNull
  public final RecyclerAutoLoadMoreView recyclerView;

  private LayoutRecyclerViewListBinding(@NonNull RecyclerAutoLoadMoreView rootView,
      @NonNull RecyclerAutoLoadMoreView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerAutoLoadMoreView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecyclerViewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerViewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. Attaching happens through addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recycler_view_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecyclerViewListBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView. A view of any
    // other class fails at the cast below with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    RecyclerAutoLoadMoreView recyclerView = (RecyclerAutoLoadMoreView) rootView;

    return new LayoutRecyclerViewListBinding((RecyclerAutoLoadMoreView) rootView, recyclerView);
  }
}
