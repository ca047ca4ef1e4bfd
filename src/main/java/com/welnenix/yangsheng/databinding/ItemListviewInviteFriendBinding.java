/*
 * Binds a row of the invite-friend list, which has an icon image and a title text under a
 * LinearLayout root. Both inflate overloads inflate item_listview_invite_friend and delegate to
 * bind, which looks up both children in order and throws naming the first one that is absent.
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

public final class ItemListviewInviteFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageIconInvite;

  @NonNull
  public final TextView textTitleInvite;

  private ItemListviewInviteFriendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageIconInvite, @NonNull TextView textTitleInvite) {
    this.rootView = rootView;
    this.imageIconInvite = imageIconInvite;
    this.textTitleInvite = textTitleInvite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListviewInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListviewInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout parameters to the root; attaching happens only when
    // attachToParent is true, and then a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_listview_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListviewInviteFriendBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the ID being looked up, so if the icon is found but the title is not, the exception
    // names text_title_invite.
    missingId: {
      id = R.id.image_icon_invite;
      ImageView imageIconInvite = rootView.findViewById(id);
      if (imageIconInvite == null) {
        break missingId;
      }

      id = R.id.text_title_invite;
      TextView textTitleInvite = rootView.findViewById(id);
      if (textTitleInvite == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after both children are found; any other root type
      // throws a ClassCastException.
      return new ItemListviewInviteFriendBinding((LinearLayout) rootView, imageIconInvite,
          textTitleInvite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
