/*
 * Binds item_comment_sns_item: a LinearLayout root with one TextView found by the ID
 * text_comment_sns_item. inflate builds the tree and calls bind. bind either returns a holder with
 * both references or throws a NullPointerException naming that ID.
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

public final class ItemCommentSnsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found in bind by ID; the holder is never built without it.
   */
  @NonNull
  public final TextView textCommentSnsItem;

  private ItemCommentSnsItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCommentSnsItem) {
    this.rootView = rootView;
    this.textCommentSnsItem = textCommentSnsItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentSnsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentSnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is left to the branch below.
    View root = inflater.inflate(R.layout.item_comment_sns_item, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentSnsItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    // With a single lookup, the only way out through the error path is a missing
    // text_comment_sns_item.
    missingId: {
      id = R.id.text_comment_sns_item;
      TextView textCommentSnsItem = rootView.findViewById(id);
      if (textCommentSnsItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ItemCommentSnsItemBinding((LinearLayout) rootView, textCommentSnsItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
