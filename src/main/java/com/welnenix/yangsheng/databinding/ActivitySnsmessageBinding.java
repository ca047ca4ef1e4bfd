/*
 * Binds activity_snsmessage, exposing a ListView, a RefreshLayout from the project's view package
 * and a TextView under a RelativeLayout root. bind checks the three IDs in the order list, refresh
 * layout, text. The first null stops the checks and is reported by resource name in a
 * NullPointerException. All fields are final, so a binding keeps the same view references for its
 * whole life.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RefreshLayout;

public final class ActivitySnsmessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listSnsMessage;

  @NonNull
  public final RefreshLayout refreshLayoutMessage;

  @NonNull
  public final TextView textEmptyViewSnsmessage;

  private ActivitySnsmessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listSnsMessage, @NonNull RefreshLayout refreshLayoutMessage,
      @NonNull TextView textEmptyViewSnsmessage) {
    this.rootView = rootView;
    this.listSnsMessage = listSnsMessage;
    this.refreshLayoutMessage = refreshLayoutMessage;
    this.textEmptyViewSnsmessage = textEmptyViewSnsmessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySnsmessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent; the result's root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnsmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view returned is the layout root that bind expects; attaching
    // is done separately only when asked.
    View root = inflater.inflate(R.layout.activity_snsmessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySnsmessageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.list_sns_message;
      ListView listSnsMessage = rootView.findViewById(id);
      if (listSnsMessage == null) {
        break missingId;
      }

      id = R.id.refresh_layout_message;
      // Assigning to RefreshLayout inserts a cast, so a view under this ID with a different class
      // fails with ClassCastException, not with the missing-view error.
      RefreshLayout refreshLayoutMessage = rootView.findViewById(id);
      if (refreshLayoutMessage == null) {
        break missingId;
      }

      id = R.id.text_empty_view_snsmessage;
      TextView textEmptyViewSnsmessage = rootView.findViewById(id);
      if (textEmptyViewSnsmessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; by this point all three children have
      // been found.
      return new ActivitySnsmessageBinding((RelativeLayout) rootView, listSnsMessage,
          refreshLayoutMessage, textEmptyViewSnsmessage);
    }
    // Example: if list_sns_message and refresh_layout_message are found but
    // text_empty_view_snsmessage is not, id holds R.id.text_empty_view_snsmessage and the message
    // ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
