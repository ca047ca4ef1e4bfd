/*
 * Binds a small menu layout whose LinearLayout root holds a delete entry and a forward entry, both
 * TextViews. inflate builds em_context_menu_for_image and passes the root to bind, and bind alone
 * can wrap a tree that is already inflated. The constructor runs only after both ids resolve, so
 * both public fields are always non-null.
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

public final class EmContextMenuForImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView forward;

  private EmContextMenuForImageBinding(@NonNull LinearLayout rootView, @NonNull TextView delete,
      @NonNull TextView forward) {
    this.rootView = rootView;
    this.delete = delete;
    this.forward = forward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmContextMenuForImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmContextMenuForImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here leaves attaching to the branch below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.em_context_menu_for_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmContextMenuForImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // delete is checked before forward; when both are absent, only delete is named in the
      // exception.
      id = R.id.delete;
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.forward;
      TextView forward = rootView.findViewById(id);
      if (forward == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root of any type other than LinearLayout.
      return new EmContextMenuForImageBinding((LinearLayout) rootView, delete, forward);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
