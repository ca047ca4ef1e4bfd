/*
 * Binds the activity_invite_friend layout, a LinearLayout root with one required ListView. bind
 * returns a binding once list_invite_friends is found, and throws NullPointerException with its
 * resource name otherwise.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityInviteFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view held; no adapter or listener is set on it here.
   */
  @NonNull
  public final ListView listInviteFriends;

  private ActivityInviteFriendBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listInviteFriends) {
    this.rootView = rootView;
    this.listInviteFriends = listInviteFriends;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_invite_friends;
      ListView listInviteFriends = (ListView) rootView.findViewById(id);
      if (listInviteFriends == null) {
        break missingId;
      }

      return new ActivityInviteFriendBinding((LinearLayout) rootView, listInviteFriends);
    }
    // Resolves the int id to its resource name, so the error names list_invite_friends instead of
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
