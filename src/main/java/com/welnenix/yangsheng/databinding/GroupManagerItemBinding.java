/*
 * Binds one group_manager_item row whose RelativeLayout root holds a delete ImageButton, a nick
 * name TextView and a user avatar ImageView. Every inflate path goes through bind. bind finds the
 * three children in the order btn_delete, nick_name, user_avatar and builds the binding only if
 * all three are present. Otherwise it throws naming the first missing ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class GroupManagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * Found under the ID nick_name, whereas the same-named field in GroupInfoMemberItemBinding comes
   * from the ID nickName.
   */
  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView userAvatar;

  private GroupManagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull TextView nickName,
      @NonNull ImageView userAvatar) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.nickName = nickName;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_manager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupManagerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_delete;
      // Typed as ImageButton, so if the element under btn_delete is a plain ImageView, the
      // implicit cast from findViewById fails with ClassCastException.
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = rootView.findViewById(id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new GroupManagerItemBinding((RelativeLayout) rootView, btnDelete, nickName,
          userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
