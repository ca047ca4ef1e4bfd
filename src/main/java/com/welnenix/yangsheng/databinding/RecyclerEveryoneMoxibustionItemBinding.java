/*
 * Binds the recycler_everyone_moxibustion_item layout: a RelativeLayout root with six required
 * children, one ImageView, one LinearLayout and four TextViews. inflate builds the tree and passes
 * its root to bind. bind looks each child up by ID in field order and returns an immutable holder
 * only when all six exist. Holding the references lets callers set the views without looking them
 * up again.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the recycler_everyone_moxibustion_item layout file.
 */
public final class RecyclerEveryoneMoxibustionItemBinding implements ViewBinding {
  /**
   * Cast from the view handed to bind; a top element other than RelativeLayout ends in
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEveryMoxiIcon;

  /**
   * The one container among the children; it is found by ll_everyone_moxi_examine_layout like the
   * others, and none of its own children are held here.
   */
  @NonNull
  public final LinearLayout llEveryoneMoxiExamineLayout;

  @NonNull
  public final TextView tvEveryMoxiAlias;

  @NonNull
  public final TextView tvEveryMoxiTitle;

  @NonNull
  public final TextView tvEveryoneMoxiLike;

  @NonNull
  public final TextView tvEveryoneMoxiLook;

  /**
   * Fields mirror the IDs bind uses, and the IDs differ in prefix: tv_every_moxi_alias becomes
   * tvEveryMoxiAlias while tv_everyone_moxi_like becomes tvEveryoneMoxiLike.
   */
  private RecyclerEveryoneMoxibustionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivEveryMoxiIcon, @NonNull LinearLayout llEveryoneMoxiExamineLayout,
      @NonNull TextView tvEveryMoxiAlias, @NonNull TextView tvEveryMoxiTitle,
      @NonNull TextView tvEveryoneMoxiLike, @NonNull TextView tvEveryoneMoxiLook) {
    this.rootView = rootView;
    this.ivEveryMoxiIcon = ivEveryMoxiIcon;
    this.llEveryoneMoxiExamineLayout = llEveryoneMoxiExamineLayout;
    this.tvEveryMoxiAlias = tvEveryMoxiAlias;
    this.tvEveryMoxiTitle = tvEveryMoxiTitle;
    this.tvEveryoneMoxiLike = tvEveryoneMoxiLike;
    this.tvEveryoneMoxiLook = tvEveryoneMoxiLook;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerEveryoneMoxibustionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerEveryoneMoxibustionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters; when attachToParent is true it must also be non-null
    // for addView.
    View root = inflater.inflate(R.layout.recycler_everyone_moxibustion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerEveryoneMoxibustionItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Six lookups, each able to break out. For example, with the icon and examine layout found but
    // tv_every_moxi_alias absent, the third check breaks, the message names that ID, and the last
    // three are never searched.
    missingId: {
      id = R.id.iv_every_moxi_icon;
      ImageView ivEveryMoxiIcon = rootView.findViewById(id);
      if (ivEveryMoxiIcon == null) {
        break missingId;
      }

      id = R.id.ll_everyone_moxi_examine_layout;
      LinearLayout llEveryoneMoxiExamineLayout = rootView.findViewById(id);
      if (llEveryoneMoxiExamineLayout == null) {
        break missingId;
      }

      id = R.id.tv_every_moxi_alias;
      TextView tvEveryMoxiAlias = rootView.findViewById(id);
      if (tvEveryMoxiAlias == null) {
        break missingId;
      }

      id = R.id.tv_every_moxi_title;
      TextView tvEveryMoxiTitle = rootView.findViewById(id);
      if (tvEveryMoxiTitle == null) {
        break missingId;
      }

      id = R.id.tv_everyone_moxi_like;
      TextView tvEveryoneMoxiLike = rootView.findViewById(id);
      if (tvEveryoneMoxiLike == null) {
        break missingId;
      }

      id = R.id.tv_everyone_moxi_look;
      TextView tvEveryoneMoxiLook = rootView.findViewById(id);
      if (tvEveryoneMoxiLook == null) {
        break missingId;
      }

      return new RecyclerEveryoneMoxibustionItemBinding((RelativeLayout) rootView, ivEveryMoxiIcon,
          llEveryoneMoxiExamineLayout, tvEveryMoxiAlias, tvEveryMoxiTitle, tvEveryoneMoxiLike,
          tvEveryoneMoxiLook);
    }
    // id here is the ID of the failing lookup, since no later assignment ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
