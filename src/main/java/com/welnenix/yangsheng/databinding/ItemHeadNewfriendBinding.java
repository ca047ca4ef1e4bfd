/*
 * Binds the header of the new-friend list: an inner LinearLayout, an image and two text views
 * under a LinearLayout root. inflate builds the tree from item_head_newfriend and hands it to
 * bind. bind finds each child by ID in a fixed order and throws on the first one that is absent,
 * so callers always receive four non-null fields.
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

public final class ItemHeadNewfriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID in the root's subtree, which includes the root itself, so this is whichever view
   * in the layout carries layout_addfriend_head.
   */
  @NonNull
  public final LinearLayout layoutAddfriendHead;

  @NonNull
  public final ImageView textImageItemNewFriend;

  @NonNull
  public final TextView textItemHeadNewfriend;

  @NonNull
  public final TextView textTitleItemNewFriend;

  private ItemHeadNewfriendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAddfriendHead, @NonNull ImageView textImageItemNewFriend,
      @NonNull TextView textItemHeadNewfriend, @NonNull TextView textTitleItemNewFriend) {
    this.rootView = rootView;
    this.layoutAddfriendHead = layoutAddfriendHead;
    this.textImageItemNewFriend = textImageItemNewFriend;
    this.textItemHeadNewfriend = textItemHeadNewfriend;
    this.textTitleItemNewFriend = textTitleItemNewFriend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeadNewfriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeadNewfriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent only when attachToParent is true, in which case parent must
    // not be null or addView throws.
    View root = inflater.inflate(R.layout.item_head_newfriend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeadNewfriendBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id names the view that was not found; if text_item_head_newfriend is missing,
    // the first two lookups succeed and the message names that ID.
    missingId: {
      id = R.id.layout_addfriend_head;
      LinearLayout layoutAddfriendHead = rootView.findViewById(id);
      if (layoutAddfriendHead == null) {
        break missingId;
      }

      id = R.id.text_image_item_new_friend;
      ImageView textImageItemNewFriend = rootView.findViewById(id);
      if (textImageItemNewFriend == null) {
        break missingId;
      }

      id = R.id.text_item_head_newfriend;
      TextView textItemHeadNewfriend = rootView.findViewById(id);
      if (textItemHeadNewfriend == null) {
        break missingId;
      }

      id = R.id.text_title_item_new_friend;
      TextView textTitleItemNewFriend = rootView.findViewById(id);
      if (textTitleItemNewFriend == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws a ClassCastException here after all
      // four children were found.
      return new ItemHeadNewfriendBinding((LinearLayout) rootView, layoutAddfriendHead,
          textImageItemNewFriend, textItemHeadNewfriend, textTitleItemNewFriend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
