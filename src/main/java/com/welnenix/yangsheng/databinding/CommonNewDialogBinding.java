/*
 * Typed holder for the common_new_dialog layout, exposing title, content and tv_dialog_neg
 * TextViews beside a LinearLayout root. inflate builds the tree and bind resolves the three
 * TextViews by id; setting text or listeners is left to callers, since the binding only stores
 * references.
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

public final class CommonNewDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCommonContent;

  @NonNull
  public final TextView dialogCommonTitle;

  @NonNull
  public final TextView tvDialogNeg;

  private CommonNewDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCommonContent, @NonNull TextView dialogCommonTitle,
      @NonNull TextView tvDialogNeg) {
    this.rootView = rootView;
    this.dialogCommonContent = dialogCommonContent;
    this.dialogCommonTitle = dialogCommonTitle;
    this.tvDialogNeg = tvDialogNeg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonNewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives no container layout params, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonNewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if non-null, only shapes layout params here; attachment is a separate addView
    // step gated by attachToParent.
    View root = inflater.inflate(R.layout.common_new_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonNewDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Content is looked up before title, so with both absent the exception names
    // dialog_common_content.
    missingId: {
      id = R.id.dialog_common_content;
      TextView dialogCommonContent = rootView.findViewById(id);
      if (dialogCommonContent == null) {
        break missingId;
      }

      id = R.id.dialog_common_title;
      TextView dialogCommonTitle = rootView.findViewById(id);
      if (dialogCommonTitle == null) {
        break missingId;
      }

      id = R.id.tv_dialog_neg;
      TextView tvDialogNeg = rootView.findViewById(id);
      if (tvDialogNeg == null) {
        break missingId;
      }

      // Only reached after three non-null lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new CommonNewDialogBinding((LinearLayout) rootView, dialogCommonContent,
          dialogCommonTitle, tvDialogNeg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
