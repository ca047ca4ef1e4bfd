/*
 * Wraps the contact-share row so callers get its head-icon image and nickname text as typed fields
 * instead of repeating findViewById. Both inflate overloads build the tree from item_contact_share
 * and pass it to bind, the only place the child views are looked up and checked. A returned
 * binding therefore always has every field set.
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
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class ItemContactShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RemoteImageView2 imageHeadiconContactShare;

  @NonNull
  public final TextView textNicknameContactShare;

  private ItemContactShareBinding(@NonNull LinearLayout rootView,
      @NonNull RemoteImageView2 imageHeadiconContactShare,
      @NonNull TextView textNicknameContactShare) {
    this.rootView = rootView;
    this.imageHeadiconContactShare = imageHeadiconContactShare;
    this.textNicknameContactShare = textNicknameContactShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can use the parent's layout
    // parameters for the root while this method decides attachment itself; if attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_contact_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactShareBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so a break leaves it naming the first absent view; for
    // example, if the head icon exists but the nickname text does not, the exception names
    // text_nickname_contact_share.
    missingId: {
      id = R.id.image_headicon_contact_share;
      RemoteImageView2 imageHeadiconContactShare = rootView.findViewById(id);
      if (imageHeadiconContactShare == null) {
        break missingId;
      }

      id = R.id.text_nickname_contact_share;
      TextView textNicknameContactShare = rootView.findViewById(id);
      if (textNicknameContactShare == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ItemContactShareBinding((LinearLayout) rootView, imageHeadiconContactShare,
          textNicknameContactShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
