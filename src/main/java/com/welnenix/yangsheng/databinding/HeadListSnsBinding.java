/*
 * Binds the head_list_sns layout to typed fields. Both inflate overloads build the view tree and
 * pass its root to bind, which finds eight child views by ID under a RelativeLayout root and
 * stores them in one holder with final fields. A caller can also call bind directly on a tree that
 * is already inflated. Either way every path ends in bind, so a layout that lacks any of the eight
 * IDs fails the same way: a NullPointerException that names the absent ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class HeadListSnsBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it typed as a RelativeLayout
   * rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RemoteImageView2 imageHeadiconHeadList;

  @NonNull
  public final RemoteImageView2 imageUnreadHeadiconItemSns;

  @NonNull
  public final LinearLayout layoutNewMessageItemSns;

  @NonNull
  public final TextView textNicknameHeadList;

  @NonNull
  public final TextView textSendItemSns;

  @NonNull
  public final TextView textSignHeadList;

  @NonNull
  public final TextView textUnreadItemSns;

  /**
   * Found by ID like the other fields, so the layout must contain view_for_postion or bind throws.
   */
  @NonNull
  public final View viewForPostion;

  private HeadListSnsBinding(@NonNull RelativeLayout rootView,
      @NonNull RemoteImageView2 imageHeadiconHeadList,
      @NonNull RemoteImageView2 imageUnreadHeadiconItemSns,
      @NonNull LinearLayout layoutNewMessageItemSns, @NonNull TextView textNicknameHeadList,
      @NonNull TextView textSendItemSns, @NonNull TextView textSignHeadList,
      @NonNull TextView textUnreadItemSns, @NonNull View viewForPostion) {
    this.rootView = rootView;
    this.imageHeadiconHeadList = imageHeadiconHeadList;
    this.imageUnreadHeadiconItemSns = imageUnreadHeadiconItemSns;
    this.layoutNewMessageItemSns = layoutNewMessageItemSns;
    this.textNicknameHeadList = textNicknameHeadList;
    this.textSendItemSns = textSendItemSns;
    this.textSignHeadList = textSignHeadList;
    this.textUnreadItemSns = textUnreadItemSns;
    this.viewForPostion = viewForPostion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadListSnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument form when the view will sit inside a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadListSnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build layout params and return the
    // inflated root itself. Attaching is done below instead, so bind always receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.head_list_sns, parent, false);
    // On this branch parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadListSnsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    // The labeled block gives every failed lookup one shared error path: a break skips the return,
    // and id still holds the ID that was just searched for.
    missingId: {
      id = R.id.image_headicon_head_list;
      RemoteImageView2 imageHeadiconHeadList = rootView.findViewById(id);
      if (imageHeadiconHeadList == null) {
        break missingId;
      }

      id = R.id.image_unread_headicon_item_sns;
      RemoteImageView2 imageUnreadHeadiconItemSns = rootView.findViewById(id);
      if (imageUnreadHeadiconItemSns == null) {
        break missingId;
      }

      id = R.id.layout_new_message_item_sns;
      LinearLayout layoutNewMessageItemSns = rootView.findViewById(id);
      if (layoutNewMessageItemSns == null) {
        break missingId;
      }

      id = R.id.text_nickname_head_list;
      TextView textNicknameHeadList = rootView.findViewById(id);
      if (textNicknameHeadList == null) {
        break missingId;
      }

      id = R.id.text_send_item_sns;
      TextView textSendItemSns = rootView.findViewById(id);
      if (textSendItemSns == null) {
        break missingId;
      }

      id = R.id.text_sign_head_list;
      TextView textSignHeadList = rootView.findViewById(id);
      if (textSignHeadList == null) {
        break missingId;
      }

      id = R.id.text_unread_item_sns;
      TextView textUnreadItemSns = rootView.findViewById(id);
      if (textUnreadItemSns == null) {
        break missingId;
      }

      id = R.id.view_for_postion;
      View viewForPostion = rootView.findViewById(id);
      if (viewForPostion == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view. The cast requires the layout root to be
      // a RelativeLayout; any other root type throws ClassCastException here.
      return new HeadListSnsBinding((RelativeLayout) rootView, imageHeadiconHeadList,
          imageUnreadHeadiconItemSns, layoutNewMessageItemSns, textNicknameHeadList,
          textSendItemSns, textSignHeadList, textUnreadItemSns, viewForPostion);
    }
    // id holds the first ID whose lookup returned null. If text_send_item_sns is absent, the block
    // stops there and the message names it, even if later IDs are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
