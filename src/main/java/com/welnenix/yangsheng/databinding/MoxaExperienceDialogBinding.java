/*
 * Binds the moxa_experience_dialog layout: a LinearLayout root with four TextViews used as
 * buttons. The inflate overloads build the tree and hand it to bind. bind looks up btn_cancel,
 * btn_exp_delete, btn_reply_comments and btn_report in that order. It returns a binding only when
 * all four exist; otherwise it throws naming the first one missing.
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

public final class MoxaExperienceDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnExpDelete;

  @NonNull
  public final TextView btnReplyComments;

  @NonNull
  public final TextView btnReport;

  /**
   * Private, so an instance exists only after bind has found all four TextViews.
   */
  private MoxaExperienceDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnExpDelete, @NonNull TextView btnReplyComments,
      @NonNull TextView btnReport) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnExpDelete = btnExpDelete;
    this.btnReplyComments = btnReplyComments;
    this.btnReport = btnReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoxaExperienceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoxaExperienceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. parent still provides layout params, and
    // the explicit addView below handles attaching.
    View root = inflater.inflate(R.layout.moxa_experience_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoxaExperienceDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so a break always carries the id that just
      // failed.
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // For example, if btn_exp_delete and btn_report are both absent, the break happens here and
      // the message names btn_exp_delete; btn_report is never searched.
      id = R.id.btn_exp_delete;
      TextView btnExpDelete = rootView.findViewById(id);
      if (btnExpDelete == null) {
        break missingId;
      }

      id = R.id.btn_reply_comments;
      TextView btnReplyComments = rootView.findViewById(id);
      if (btnReplyComments == null) {
        break missingId;
      }

      id = R.id.btn_report;
      TextView btnReport = rootView.findViewById(id);
      if (btnReport == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MoxaExperienceDialogBinding((LinearLayout) rootView, btnCancel, btnExpDelete,
          btnReplyComments, btnReport);
    }
    // Gives the full resource name of the missing view, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
