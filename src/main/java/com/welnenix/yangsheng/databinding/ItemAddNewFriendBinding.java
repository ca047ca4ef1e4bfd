/*
 * Wraps item_add_new_friend, whose LinearLayout root contains an included layout with the ID
 * include_addnewfriend. bind finds that view and passes it to CommonItemBinding.bind, so the
 * caller gets a nested binding for the include instead of a raw View. If the include is absent,
 * bind throws a NullPointerException naming its ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemAddNewFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view found under include_addnewfriend; reach the included
   * children through it.
   */
  @NonNull
  public final CommonItemBinding includeAddnewfriend;

  private ItemAddNewFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemBinding includeAddnewfriend) {
    this.rootView = rootView;
    this.includeAddnewfriend = includeAddnewfriend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddNewFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddNewFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_new_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddNewFriendBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.include_addnewfriend;
      // Found first as a plain View: only its presence is checked here, and its inner views are
      // resolved by CommonItemBinding.bind.
      View includeAddnewfriend = rootView.findViewById(id);
      if (includeAddnewfriend == null) {
        break missingId;
      }
      // Runs after the null check, so CommonItemBinding.bind receives a non-null view. Any
      // exception it throws is not caught here and leaves this method as is.
      CommonItemBinding binding_includeAddnewfriend = CommonItemBinding.bind(includeAddnewfriend);

      return new ItemAddNewFriendBinding((LinearLayout) rootView, binding_includeAddnewfriend);
    }
    // id can only be include_addnewfriend here, since it is the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
