/*
 * Binds one group_info_member_item row: a LinearLayout root holding an avatar ImageView and a
 * nickName TextView. Both inflate overloads end in bind. bind looks up avatar, then nickName, and
 * throws naming the first one absent.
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

public final class GroupInfoMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nickName;

  private GroupInfoMemberItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView nickName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nickName = nickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupInfoMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupInfoMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the XML layout params be built for that parent.
    // Attaching stays with the caller and is done below only when attachToParent is true.
    View root = inflater.inflate(R.layout.group_info_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupInfoMemberItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = rootView.findViewById(id);
      if (nickName == null) {
        break missingId;
      }

      // Reached only when both lookups found a view. The root cast fails with ClassCastException
      // if the layout root is not a LinearLayout.
      return new GroupInfoMemberItemBinding((LinearLayout) rootView, avatar, nickName);
    }
    // Names the failed ID; for example, the nickName ID when avatar was found but nickName was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
