/*
 * Binds the common_item layout: a RemoteImageView2, two ImageViews and four TextViews, held as
 * final fields beside the LinearLayout root. inflate creates the tree and calls bind, which looks
 * up all seven children in field order and stops at the first one absent. The private constructor
 * runs only when every lookup succeeds, so a binding never holds a null field.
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
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class CommonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with this id must be a RemoteImageView2 or a subclass, since bind casts
   * findViewById's result to that type.
   */
  @NonNull
  public final RemoteImageView2 imageHeadiconItemAddNewFriends;

  @NonNull
  public final ImageView imageSexItemAddNewfriends;

  @NonNull
  public final ImageView imageVipItemAddNewfriends;

  @NonNull
  public final TextView textAddressItemAddNewfriends;

  @NonNull
  public final TextView textNameItemAddNewfriends;

  @NonNull
  public final TextView textPositionItemAddNewfriends;

  @NonNull
  public final TextView textSkillItemAddNewfriends;

  private CommonItemBinding(@NonNull LinearLayout rootView,
      @NonNull RemoteImageView2 imageHeadiconItemAddNewFriends,
      @NonNull ImageView imageSexItemAddNewfriends, @NonNull ImageView imageVipItemAddNewfriends,
      @NonNull TextView textAddressItemAddNewfriends, @NonNull TextView textNameItemAddNewfriends,
      @NonNull TextView textPositionItemAddNewfriends,
      @NonNull TextView textSkillItemAddNewfriends) {
    this.rootView = rootView;
    this.imageHeadiconItemAddNewFriends = imageHeadiconItemAddNewFriends;
    this.imageSexItemAddNewfriends = imageSexItemAddNewfriends;
    this.imageVipItemAddNewfriends = imageVipItemAddNewfriends;
    this.textAddressItemAddNewfriends = textAddressItemAddNewfriends;
    this.textNameItemAddNewfriends = textNameItemAddNewfriends;
    this.textPositionItemAddNewfriends = textPositionItemAddNewfriends;
    this.textSkillItemAddNewfriends = textSkillItemAddNewfriends;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself; addView then attaches it
    // when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.common_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Example: if text_name_item_add_newfriends is absent, the head icon, both images and the
    // address text are found first, id ends on R.id.text_name_item_add_newfriends, and position
    // and skill are never searched.
    missingId: {
      id = R.id.image_headicon_item_add_new_friends;
      // The generic findViewById casts to RemoteImageView2; a view of another class under this id
      // throws ClassCastException rather than taking the null branch.
      RemoteImageView2 imageHeadiconItemAddNewFriends = rootView.findViewById(id);
      if (imageHeadiconItemAddNewFriends == null) {
        break missingId;
      }

      id = R.id.image_sex_item_add_newfriends;
      ImageView imageSexItemAddNewfriends = rootView.findViewById(id);
      if (imageSexItemAddNewfriends == null) {
        break missingId;
      }

      id = R.id.image_vip_item_add_newfriends;
      ImageView imageVipItemAddNewfriends = rootView.findViewById(id);
      if (imageVipItemAddNewfriends == null) {
        break missingId;
      }

      id = R.id.text_address_item_add_newfriends;
      TextView textAddressItemAddNewfriends = rootView.findViewById(id);
      if (textAddressItemAddNewfriends == null) {
        break missingId;
      }

      id = R.id.text_name_item_add_newfriends;
      TextView textNameItemAddNewfriends = rootView.findViewById(id);
      if (textNameItemAddNewfriends == null) {
        break missingId;
      }

      id = R.id.text_position_item_add_newfriends;
      TextView textPositionItemAddNewfriends = rootView.findViewById(id);
      if (textPositionItemAddNewfriends == null) {
        break missingId;
      }

      id = R.id.text_skill_item_add_newfriends;
      TextView textSkillItemAddNewfriends = rootView.findViewById(id);
      if (textSkillItemAddNewfriends == null) {
        break missingId;
      }

      // All seven views are non-null by this point; the root must still be a LinearLayout for the
      // cast.
      return new CommonItemBinding((LinearLayout) rootView, imageHeadiconItemAddNewFriends,
          imageSexItemAddNewfriends, imageVipItemAddNewfriends, textAddressItemAddNewfriends,
          textNameItemAddNewfriends, textPositionItemAddNewfriends, textSkillItemAddNewfriends);
    }
    // getResourceName renders the id as package:type/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
