/*
 * Binds the multi_choice_list_item_1 layout: a RelativeLayout root holding a CheckBox, an
 * ImageView and a TextView. Both inflate overloads create the tree and pass its root to bind. bind
 * finds ckbox, icon and title by id in that order. It returns a binding when all three exist and
 * otherwise throws naming the first missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class MultiChoiceListItem1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox ckbox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all three lookups have succeeded, so every field is non-null.
   */
  private MultiChoiceListItem1Binding(@NonNull RelativeLayout rootView, @NonNull CheckBox ckbox,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.ckbox = ckbox;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiChoiceListItem1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiChoiceListItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The manual addView below is the only attach step,
    // so the root is never added twice.
    View root = inflater.inflate(R.layout.multi_choice_list_item_1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiChoiceListItem1Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // ckbox is searched first, so a layout missing both ckbox and title reports ckbox.
      id = R.id.ckbox;
      // The result is assigned to a CheckBox, so a view with this id of another type fails with
      // ClassCastException rather than being reported as missing.
      CheckBox ckbox = rootView.findViewById(id);
      if (ckbox == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a RelativeLayout.
      return new MultiChoiceListItem1Binding((RelativeLayout) rootView, ckbox, icon, title);
    }
    // Resolves the failing id to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
