/*
 * Binds the popupwindows_records_action layout: a LinearLayout root with three required TextViews,
 * cancel_tv, delete_tag_tv and delete_tv. inflate builds the tree and passes the root to bind.
 * bind looks the three up in that order and stores them in an immutable holder, or throws at the
 * first one missing. Callers then work with the text views through the public fields.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the popupwindows_records_action layout file.
 */
public final class PopupwindowsRecordsActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView deleteTagTv;

  @NonNull
  public final TextView deleteTv;

  /**
   * Private, so each instance comes from bind and carries three non-null views.
   */
  private PopupwindowsRecordsActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView deleteTagTv, @NonNull TextView deleteTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.deleteTagTv = deleteTagTv;
    this.deleteTv = deleteTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowsRecordsActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowsRecordsActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout parameters from parent when one is given; attaching waits for the check
    // below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.popupwindows_records_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowsRecordsActionBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // With cancel_tv present but delete_tag_tv and delete_tv both absent, the second lookup breaks
    // and the message names delete_tag_tv.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = rootView.findViewById(id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.delete_tag_tv;
      TextView deleteTagTv = rootView.findViewById(id);
      if (deleteTagTv == null) {
        break missingId;
      }

      id = R.id.delete_tv;
      TextView deleteTv = rootView.findViewById(id);
      if (deleteTv == null) {
        break missingId;
      }

      return new PopupwindowsRecordsActionBinding((LinearLayout) rootView, cancelTv, deleteTagTv,
          deleteTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
