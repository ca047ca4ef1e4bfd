/*
 * Binds the footer item of a common search list: a head-icon image, a contact text and a title
 * text inside a RelativeLayout root. Both inflate overloads inflate item_footer_common_search and
 * delegate to bind, which finds the three children in order and throws on the first one that is
 * absent.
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

public final class ItemFooterCommonSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageHeadiconFooterItem;

  @NonNull
  public final TextView textContactFooterItem;

  @NonNull
  public final TextView textTitleFooterItem;

  private ItemFooterCommonSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageHeadiconFooterItem, @NonNull TextView textContactFooterItem,
      @NonNull TextView textTitleFooterItem) {
    this.rootView = rootView;
    this.imageHeadiconFooterItem = imageHeadiconFooterItem;
    this.textContactFooterItem = textContactFooterItem;
    this.textTitleFooterItem = textTitleFooterItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFooterCommonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFooterCommonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards means a null parent is
    // fine unless attachToParent is true, when addView throws.
    View root = inflater.inflate(R.layout.item_footer_common_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFooterCommonSearchBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID that was not found; if only the title is missing, the
    // contact and head-icon lookups succeed first and the message names text_title_footer_item.
    missingId: {
      id = R.id.image_headicon_footer_item;
      ImageView imageHeadiconFooterItem = rootView.findViewById(id);
      if (imageHeadiconFooterItem == null) {
        break missingId;
      }

      id = R.id.text_contact_footer_item;
      TextView textContactFooterItem = rootView.findViewById(id);
      if (textContactFooterItem == null) {
        break missingId;
      }

      id = R.id.text_title_footer_item;
      TextView textTitleFooterItem = rootView.findViewById(id);
      if (textTitleFooterItem == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; a different root type throws a ClassCastException
      // here.
      return new ItemFooterCommonSearchBinding((RelativeLayout) rootView, imageHeadiconFooterItem,
          textContactFooterItem, textTitleFooterItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
