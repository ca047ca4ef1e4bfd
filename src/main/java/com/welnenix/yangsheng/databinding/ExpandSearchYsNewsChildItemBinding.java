/*
 * Builds the holder for the expand_search_ys_news_child_item layout. inflate loads the layout and
 * passes its root to bind, which finds the icon ImageView and the title TextView by id and stores
 * them with the root in final fields. bind can also be called on a view that was inflated
 * elsewhere. If either view is absent, bind throws a NullPointerException naming the first missing
 * id, so a layout edit that drops one of these ids fails as soon as the row is bound.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ExpandSearchYsNewsChildItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivYsNewsChildIcon;

  @NonNull
  public final TextView tvYsNewsChildTitle;

  private ExpandSearchYsNewsChildItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivYsNewsChildIcon, @NonNull TextView tvYsNewsChildTitle) {
    this.rootView = rootView;
    this.ivYsNewsChildIcon = ivYsNewsChildIcon;
    this.tvYsNewsChildTitle = tvYsNewsChildTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandSearchYsNewsChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandSearchYsNewsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params from it, and attachToRoot
    // is false, so the call returns the layout's own root rather than parent. Attaching is done by
    // hand below, which means attachToParent set to true with a null parent throws.
    View root = inflater.inflate(R.layout.expand_search_ys_news_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandSearchYsNewsChildItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_ys_news_child_icon;
      ImageView ivYsNewsChildIcon = rootView.findViewById(id);
      if (ivYsNewsChildIcon == null) {
        break missingId;
      }

      id = R.id.tv_ys_news_child_title;
      TextView tvYsNewsChildTitle = rootView.findViewById(id);
      if (tvYsNewsChildTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new ExpandSearchYsNewsChildItemBinding((RelativeLayout) rootView, ivYsNewsChildIcon,
          tvYsNewsChildTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
