/*
 * Binds item_consult_list: a RelativeLayout root with one ImageView and two TextViews found by ID.
 * inflate builds the tree and calls bind. bind looks up detail, tv_question and
 * tv_question_profile in that order, then returns the holder or throws a NullPointerException
 * naming the first absent ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemConsultListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * ImageView found under the ID detail; like the two text fields, it must be present for bind to
   * succeed.
   */
  @NonNull
  public final ImageView detail;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvQuestionProfile;

  private ItemConsultListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView detail,
      @NonNull TextView tvQuestion, @NonNull TextView tvQuestionProfile) {
    this.rootView = rootView;
    this.detail = detail;
    this.tvQuestion = tvQuestion;
    this.tvQuestionProfile = tvQuestionProfile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsultListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only sets layout params; the root is attached below if requested.
    View root = inflater.inflate(R.layout.item_consult_list, parent, false);
    // parent must be non-null on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsultListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    // A break skips the return, so the error below runs only after a lookup returned null.
    missingId: {
      id = R.id.detail;
      ImageView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = rootView.findViewById(id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_question_profile;
      TextView tvQuestionProfile = rootView.findViewById(id);
      if (tvQuestionProfile == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemConsultListBinding((RelativeLayout) rootView, detail, tvQuestion,
          tvQuestionProfile);
    }
    // If tv_question is absent, detail has already been found, id holds the tv_question ID, and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
