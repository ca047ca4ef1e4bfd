/*
 * Wraps the load_more_text_item layout, whose root is a single TextView. That one view is exposed
 * twice, through getRoot and through tvLoadMoreText. No child lookups take place, so bind only
 * null-checks the root and casts it.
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

public final class LoadMoreTextItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, not a child. A text or visibility change made through either
   * reference affects the one view.
   */
  @NonNull
  public final TextView tvLoadMoreText;

  private LoadMoreTextItemBinding(@NonNull TextView rootView, @NonNull TextView tvLoadMoreText) {
    this.rootView = rootView;
    this.tvLoadMoreText = tvLoadMoreText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadMoreTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's own layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadMoreTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params at this point. It is attached below when
    // attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.load_more_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadMoreTextItemBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView, since no lookup would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Taken from the root by cast rather than by findViewById, which is why it can never be
    // reported as missing.
    TextView tvLoadMoreText = (TextView) rootView;

    return new LoadMoreTextItemBinding((TextView) rootView, tvLoadMoreText);
  }
}
