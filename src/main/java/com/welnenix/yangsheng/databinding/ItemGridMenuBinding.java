/*
 * Binds a grid menu cell made of an icon, a name, a content text and a divider view under a
 * LinearLayout root. Both inflate overloads inflate item_grid_menu and pass the result to bind,
 * which looks up the four children in order and throws naming the first missing one.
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

public final class ItemGridMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Typed as a plain View, so any widget may carry this ID and its lookup needs no narrower type.
   */
  @NonNull
  public final View diviler;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ItemGridMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull View diviler, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.content = content;
    this.diviler = diviler;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_grid_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search only rootView and its descendants, so views with the same IDs elsewhere on
      // screen are never picked up.
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.diviler;
      View diviler = rootView.findViewById(id);
      if (diviler == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found; any other root
      // type throws a ClassCastException.
      return new ItemGridMenuBinding((LinearLayout) rootView, content, diviler, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
