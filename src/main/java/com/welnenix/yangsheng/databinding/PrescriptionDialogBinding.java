/*
 * Binds the prescription_dialog layout: a LinearLayout root with four required TextViews,
 * btn_cancel, btn_close_hint, btn_quit and btn_share_treatment. Either inflate overload builds the
 * tree and calls bind. bind checks the four IDs in that order and returns an immutable holder
 * exposing them, or throws a NullPointerException naming the first ID not found.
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
 * This class contains a view-binding of the prescription_dialog layout file.
 */
public final class PrescriptionDialogBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so the layout's top element has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCloseHint;

  @NonNull
  public final TextView btnQuit;

  @NonNull
  public final TextView btnShareTreatment;

  private PrescriptionDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnCloseHint, @NonNull TextView btnQuit,
      @NonNull TextView btnShareTreatment) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCloseHint = btnCloseHint;
    this.btnQuit = btnQuit;
    this.btnShareTreatment = btnShareTreatment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrescriptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrescriptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters at this step; the later addView needs it non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.prescription_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrescriptionDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // A break skips every later lookup. For example, if only btn_quit is missing, btn_cancel and
    // btn_close_hint are found, the third lookup breaks, btn_share_treatment is never searched,
    // and the message names btn_quit.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_close_hint;
      TextView btnCloseHint = rootView.findViewById(id);
      if (btnCloseHint == null) {
        break missingId;
      }

      id = R.id.btn_quit;
      TextView btnQuit = rootView.findViewById(id);
      if (btnQuit == null) {
        break missingId;
      }

      id = R.id.btn_share_treatment;
      TextView btnShareTreatment = rootView.findViewById(id);
      if (btnShareTreatment == null) {
        break missingId;
      }

      return new PrescriptionDialogBinding((LinearLayout) rootView, btnCancel, btnCloseHint,
          btnQuit, btnShareTreatment);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
