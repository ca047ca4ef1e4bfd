/*
 * Binds the popup_setting_more layout, a LinearLayout root with one required ListView found under
 * popup_list. inflate builds the tree and hands its root to bind, which returns a holder only when
 * the list is present and otherwise throws with the ID's resource name.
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

/**
 * This class contains a view-binding of the popup_setting_more layout file.
 */
public final class PopupSettingMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in every instance, since bind throws before reaching the constructor whenever the
   * lookup fails.
   */
  @NonNull
  public final ListView popupList;

  private PopupSettingMoreBinding(@NonNull LinearLayout rootView, @NonNull ListView popupList) {
    this.rootView = rootView;
    this.popupList = popupList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_setting_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingMoreBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.popup_list;
      ListView popupList = rootView.findViewById(id);
      if (popupList == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a different top element ends in
      // ClassCastException.
      return new PopupSettingMoreBinding((LinearLayout) rootView, popupList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
