/*
 * Wraps the contact share screen's RelativeLayout root and one ListView found by the id
 * list_contact_share. Both inflate methods hand the inflated root to bind. bind returns the holder
 * when the list is found and otherwise throws a NullPointerException naming that id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityContactShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listContactShare;

  private ActivityContactShareBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listContactShare) {
    this.rootView = rootView;
    this.listContactShare = listContactShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the returned root is not attached and must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root instead of parent is why false is passed; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_contact_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactShareBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.list_contact_share;
      ListView listContactShare = (ListView) rootView.findViewById(id);
      if (listContactShare == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; a non-list view under this id already
      // fails with ClassCastException at the lookup.
      return new ActivityContactShareBinding((RelativeLayout) rootView, listContactShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
