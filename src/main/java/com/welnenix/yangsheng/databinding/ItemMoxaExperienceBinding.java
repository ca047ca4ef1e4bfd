/*
 * Binds the item_moxa_experience layout into one object with a typed field per view. The layout is
 * a LinearLayout holding a circular image, an image, two expandable text views, three text views,
 * a nested LinearLayout, a thumbnail list and a ViewStub. inflate builds the view tree and passes
 * its root to bind. bind looks up each child by ID in a fixed order and fails on the first one
 * absent. The root itself doubles as itemExperienceLayout, so that field and getRoot return the
 * same object. Every field is final and set once in the private constructor, so a binding always
 * reflects the tree it was bound against.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;
import com.view.ExpandableTextView;
import com.view.ThumbnailListView;

/**
 * A view binding class for the layout: item_moxa_experience.xml.
 */
public final class ItemMoxaExperienceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView itemExperienceAvatorImg;

  @NonNull
  public final ImageView itemExperienceCommentImg;

  @NonNull
  public final ExpandableTextView itemExperienceContentTv;

  /**
   * Not looked up: bind assigns the root view itself to this field.
   */
  @NonNull
  public final LinearLayout itemExperienceLayout;

  @NonNull
  public final TextView itemExperienceNameTv;

  @NonNull
  public final LinearLayout itemExperienceReplyLayout;

  @NonNull
  public final ExpandableTextView itemExperienceReplyTv;

  @NonNull
  public final TextView itemExperienceTimeTv;

  @NonNull
  public final TextView itemExperienceUsedTv;

  @NonNull
  public final ThumbnailListView thumbnailListView;

  /**
   * Holds the stub as found at bind time. Once the stub is inflated it leaves the hierarchy, but
   * this final field still points at that detached stub.
   */
  @NonNull
  public final ViewStub viewStub;

  private ItemMoxaExperienceBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView itemExperienceAvatorImg, @NonNull ImageView itemExperienceCommentImg,
      @NonNull ExpandableTextView itemExperienceContentTv,
      @NonNull LinearLayout itemExperienceLayout, @NonNull TextView itemExperienceNameTv,
      @NonNull LinearLayout itemExperienceReplyLayout,
      @NonNull ExpandableTextView itemExperienceReplyTv, @NonNull TextView itemExperienceTimeTv,
      @NonNull TextView itemExperienceUsedTv, @NonNull ThumbnailListView thumbnailListView,
      @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.itemExperienceAvatorImg = itemExperienceAvatorImg;
    this.itemExperienceCommentImg = itemExperienceCommentImg;
    this.itemExperienceContentTv = itemExperienceContentTv;
    this.itemExperienceLayout = itemExperienceLayout;
    this.itemExperienceNameTv = itemExperienceNameTv;
    this.itemExperienceReplyLayout = itemExperienceReplyLayout;
    this.itemExperienceReplyTv = itemExperienceReplyTv;
    this.itemExperienceTimeTv = itemExperienceTimeTv;
    this.itemExperienceUsedTv = itemExperienceUsedTv;
    this.thumbnailListView = thumbnailListView;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from parent's layout
    // params without adding it. addView below does the attaching, and only on request.
    View root = inflater.inflate(R.layout.item_moxa_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoxaExperienceBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up. When a lookup fails, the break leaves it at that
    // ID, so the error below names exactly the missing view.
    int id;
    missingId: {
      id = R.id.item_experience_avator_img;
      CircleImageView itemExperienceAvatorImg = rootView.findViewById(id);
      if (itemExperienceAvatorImg == null) {
        break missingId;
      }

      id = R.id.item_experience_comment_img;
      ImageView itemExperienceCommentImg = rootView.findViewById(id);
      if (itemExperienceCommentImg == null) {
        break missingId;
      }

      id = R.id.item_experience_content_tv;
      ExpandableTextView itemExperienceContentTv = rootView.findViewById(id);
      if (itemExperienceContentTv == null) {
        break missingId;
      }

      // No ID is set here because this is a cast, not a lookup. A root that is not a LinearLayout
      // throws ClassCastException instead of the missing-ID error.
      LinearLayout itemExperienceLayout = (LinearLayout) rootView;

      id = R.id.item_experience_name_tv;
      TextView itemExperienceNameTv = rootView.findViewById(id);
      if (itemExperienceNameTv == null) {
        break missingId;
      }

      id = R.id.item_experience_reply_layout;
      LinearLayout itemExperienceReplyLayout = rootView.findViewById(id);
      if (itemExperienceReplyLayout == null) {
        break missingId;
      }

      id = R.id.item_experience_reply_tv;
      ExpandableTextView itemExperienceReplyTv = rootView.findViewById(id);
      if (itemExperienceReplyTv == null) {
        break missingId;
      }

      id = R.id.item_experience_time_tv;
      TextView itemExperienceTimeTv = rootView.findViewById(id);
      if (itemExperienceTimeTv == null) {
        break missingId;
      }

      id = R.id.item_experience_used_tv;
      TextView itemExperienceUsedTv = rootView.findViewById(id);
      if (itemExperienceUsedTv == null) {
        break missingId;
      }

      id = R.id.thumbnailListView;
      ThumbnailListView thumbnailListView = rootView.findViewById(id);
      if (thumbnailListView == null) {
        break missingId;
      }

      id = R.id.viewStub;
      // This lookup succeeds only while the stub is still in the tree. Binding a view whose stub
      // has already been inflated reaches the missing-ID error with viewStub's name.
      ViewStub viewStub = rootView.findViewById(id);
      if (viewStub == null) {
        break missingId;
      }

      return new ItemMoxaExperienceBinding((LinearLayout) rootView, itemExperienceAvatorImg,
          itemExperienceCommentImg, itemExperienceContentTv, itemExperienceLayout,
          itemExperienceNameTv, itemExperienceReplyLayout, itemExperienceReplyTv,
          itemExperienceTimeTv, itemExperienceUsedTv, thumbnailListView, viewStub);
    }
    // Turns the numeric ID into its resource name. For example, a failed lookup of the name text
    // view yields a message ending in id/item_experience_name_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
