/*
 * Binds the layout_common_itemview layout, a LinearLayout with a title text, a "more" text and a
 * container for item groups. inflate creates the tree and passes it to bind, which finds the three
 * children by id in a fixed order. Callers get either a fully populated binding or a
 * NullPointerException naming the first absent id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LayoutCommonItemviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Child container looked up by id, distinct from rootView even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout layoutItemGroups;

  @NonNull
  public final TextView textItemMore;

  @NonNull
  public final TextView textItemName;

  private LayoutCommonItemviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutItemGroups, @NonNull TextView textItemMore,
      @NonNull TextView textItemName) {
    this.rootView = rootView;
    this.layoutItemGroups = layoutItemGroups;
    this.textItemMore = textItemMore;
    this.textItemName = textItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater. That call requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_common_itemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonItemviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is container, more-text, name-text. id always holds the id just tried, so the
    // error names the first missing view in that order.
    missingId: {
      id = R.id.layout_item_groups;
      LinearLayout layoutItemGroups = rootView.findViewById(id);
      if (layoutItemGroups == null) {
        break missingId;
      }

      id = R.id.text_item_more;
      TextView textItemMore = rootView.findViewById(id);
      if (textItemMore == null) {
        break missingId;
      }

      id = R.id.text_item_name;
      TextView textItemName = rootView.findViewById(id);
      if (textItemName == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type fails here with ClassCastException.
      return new LayoutCommonItemviewBinding((LinearLayout) rootView, layoutItemGroups,
          textItemMore, textItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
