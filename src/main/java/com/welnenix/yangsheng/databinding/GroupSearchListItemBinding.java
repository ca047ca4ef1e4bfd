/*
 * Binds one group_search_list_item row: a RelativeLayout root with a join Button, an icon
 * ImageView, and two TextViews, desc and title. Callers get the binding from either inflate
 * overload or by calling bind on an existing view. All three paths run the same four lookups, in
 * the order btn_join, desc, icon, title, and throw on the first ID not found.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class GroupSearchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private GroupSearchListItemBinding(@NonNull RelativeLayout rootView, @NonNull Button btnJoin,
      @NonNull TextView desc, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.desc = desc;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSearchListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_join;
      Button btnJoin = rootView.findViewById(id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      // findViewById returns the first match in a depth-first walk that starts at the row root, so
      // a view with the icon ID that comes earlier in the tree would be the one bound.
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

      // Reached only when all four lookups found a view. The arguments follow the constructor's
      // parameter order.
      return new GroupSearchListItemBinding((RelativeLayout) rootView, btnJoin, desc, icon, title);
    }
    // The failing ID is resolved through the root view's resources, so the message shows the
    // resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
