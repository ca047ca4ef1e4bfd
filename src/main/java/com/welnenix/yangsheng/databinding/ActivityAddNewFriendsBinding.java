/*
 * Binds a ScrollView screen made of one CommonItemView2 and three included layouts. For each
 * include, bind finds the include's root view by id and passes it to the nested binding class's
 * bind. The fields therefore hold LayoutItemNewfriendBinding and LayoutHeadSearchBinding objects
 * rather than raw views, which gives access to the included children. LayoutItemNewfriendBinding
 * is used twice, once per include id, and each instance wraps its own view.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CommonItemView2;

public final class ActivityAddNewFriendsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CommonItemView2 commonItemViewRemindAddNewFriends;

  /**
   * This field and layoutPhonecontactAddNewFriends are two separate bindings of the same item
   * layout, each built from the view under its own include id.
   */
  @NonNull
  public final LayoutItemNewfriendBinding layoutInviteAddNewFriends;

  @NonNull
  public final LayoutItemNewfriendBinding layoutPhonecontactAddNewFriends;

  @NonNull
  public final LayoutHeadSearchBinding layoutSearchAddNewFriends;

  private ActivityAddNewFriendsBinding(@NonNull ScrollView rootView,
      @NonNull CommonItemView2 commonItemViewRemindAddNewFriends,
      @NonNull LayoutItemNewfriendBinding layoutInviteAddNewFriends,
      @NonNull LayoutItemNewfriendBinding layoutPhonecontactAddNewFriends,
      @NonNull LayoutHeadSearchBinding layoutSearchAddNewFriends) {
    this.rootView = rootView;
    this.commonItemViewRemindAddNewFriends = commonItemViewRemindAddNewFriends;
    this.layoutInviteAddNewFriends = layoutInviteAddNewFriends;
    this.layoutPhonecontactAddNewFriends = layoutPhonecontactAddNewFriends;
    this.layoutSearchAddNewFriends = layoutSearchAddNewFriends;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNewFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent without attaching during inflation; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_add_new_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewFriendsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups and nested binds alternate, so a missing include root breaks out before its nested
    // bind runs; anything a nested bind throws propagates directly and skips this method's
    // message.
    missingId: {
      id = R.id.commonItemView_remind_add_new_friends;
      CommonItemView2 commonItemViewRemindAddNewFriends = rootView.findViewById(id);
      if (commonItemViewRemindAddNewFriends == null) {
        break missingId;
      }

      id = R.id.layout_invite_add_new_friends;
      View layoutInviteAddNewFriends = rootView.findViewById(id);
      if (layoutInviteAddNewFriends == null) {
        break missingId;
      }
      // The view under layout_invite_add_new_friends is the include's root, so it is bound as a
      // whole rather than stored as a plain View.
      LayoutItemNewfriendBinding binding_layoutInviteAddNewFriends = LayoutItemNewfriendBinding.bind(layoutInviteAddNewFriends);

      id = R.id.layout_phonecontact_add_new_friends;
      View layoutPhonecontactAddNewFriends = rootView.findViewById(id);
      if (layoutPhonecontactAddNewFriends == null) {
        break missingId;
      }
      LayoutItemNewfriendBinding binding_layoutPhonecontactAddNewFriends = LayoutItemNewfriendBinding.bind(layoutPhonecontactAddNewFriends);

      id = R.id.layout_search_add_new_friends;
      View layoutSearchAddNewFriends = rootView.findViewById(id);
      if (layoutSearchAddNewFriends == null) {
        break missingId;
      }
      // If every view but layout_search_add_new_friends is found, the two item bindings have
      // already been built and are simply dropped when the exception is thrown.
      LayoutHeadSearchBinding binding_layoutSearchAddNewFriends = LayoutHeadSearchBinding.bind(layoutSearchAddNewFriends);

      // A root that is not a ScrollView throws ClassCastException.
      return new ActivityAddNewFriendsBinding((ScrollView) rootView,
          commonItemViewRemindAddNewFriends, binding_layoutInviteAddNewFriends,
          binding_layoutPhonecontactAddNewFriends, binding_layoutSearchAddNewFriends);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
