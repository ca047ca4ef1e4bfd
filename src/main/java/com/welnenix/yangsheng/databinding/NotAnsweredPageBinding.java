/*
 * Binds the not_answered_page layout, whose root LinearLayout holds one required ListView. inflate
 * creates the views and hands the root to bind, which looks the list up by ID and either returns a
 * holder exposing it or throws naming the missing ID.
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
 * This class contains a view-binding of the not_answered_page layout file.
 */
public final class NotAnsweredPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by bind under not_answered_list anywhere beneath the root, not only among its direct
   * children.
   */
  @NonNull
  public final ListView notAnsweredList;

  private NotAnsweredPageBinding(@NonNull LinearLayout rootView,
      @NonNull ListView notAnsweredList) {
    this.rootView = rootView;
    this.notAnsweredList = notAnsweredList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotAnsweredPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotAnsweredPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; with attachToParent true it must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.not_answered_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotAnsweredPageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.not_answered_list;
      ListView notAnsweredList = rootView.findViewById(id);
      if (notAnsweredList == null) {
        break missingId;
      }

      return new NotAnsweredPageBinding((LinearLayout) rootView, notAnsweredList);
    }
    // Reached only through the break, so id still equals not_answered_list when its name is
    // resolved for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
