/*
 * Gives typed access to the question-detail screen built from R.layout.activity_question_detail,
 * whose root is a ScrollView. inflate creates the tree, optionally adds it to a parent, and
 * delegates to bind. bind collects eleven child views by ID in a fixed order and returns an
 * instance only when all are present; otherwise it throws a NullPointerException that names the
 * first missing ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityQuestionDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout askDoctorLayout;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final TextView questionContentTv;

  @NonNull
  public final TextView questionFeedbackTv;

  @NonNull
  public final LinearLayout questionHelpMoreLayout;

  @NonNull
  public final TextView questionSeeDoctorTv;

  @NonNull
  public final TextView questionTipsTv;

  @NonNull
  public final TextView questionTitleTv;

  @NonNull
  public final RadioGroup solveRadiogroup;

  @NonNull
  public final RadioButton solveRbtn;

  @NonNull
  public final RadioButton unsolveRbtn;

  /**
   * Reached only from bind, after every argument has passed its null check.
   */
  private ActivityQuestionDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout askDoctorLayout, @NonNull LinearLayout feedbackLayout,
      @NonNull TextView questionContentTv, @NonNull TextView questionFeedbackTv,
      @NonNull LinearLayout questionHelpMoreLayout, @NonNull TextView questionSeeDoctorTv,
      @NonNull TextView questionTipsTv, @NonNull TextView questionTitleTv,
      @NonNull RadioGroup solveRadiogroup, @NonNull RadioButton solveRbtn,
      @NonNull RadioButton unsolveRbtn) {
    this.rootView = rootView;
    this.askDoctorLayout = askDoctorLayout;
    this.feedbackLayout = feedbackLayout;
    this.questionContentTv = questionContentTv;
    this.questionFeedbackTv = questionFeedbackTv;
    this.questionHelpMoreLayout = questionHelpMoreLayout;
    this.questionSeeDoctorTv = questionSeeDoctorTv;
    this.questionTipsTv = questionTipsTv;
    this.questionTitleTv = questionTitleTv;
    this.solveRadiogroup = solveRadiogroup;
    this.solveRbtn = solveRbtn;
    this.unsolveRbtn = unsolveRbtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the returned root detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for the root's layout params. Attaching is done
    // separately below so that bind receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_question_detail, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each null lookup jumps past the return to the throw. Because id is assigned before every
    // lookup, it always names the view that failed; a layout lacking only question_tips_tv gets
    // through six lookups and fails on the seventh.
    missingId: {
      id = R.id.ask_doctor_layout;
      LinearLayout askDoctorLayout = rootView.findViewById(id);
      if (askDoctorLayout == null) {
        break missingId;
      }

      id = R.id.feedback_layout;
      LinearLayout feedbackLayout = rootView.findViewById(id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.question_content_tv;
      TextView questionContentTv = rootView.findViewById(id);
      if (questionContentTv == null) {
        break missingId;
      }

      id = R.id.question_feedback_tv;
      TextView questionFeedbackTv = rootView.findViewById(id);
      if (questionFeedbackTv == null) {
        break missingId;
      }

      id = R.id.question_help_more_layout;
      LinearLayout questionHelpMoreLayout = rootView.findViewById(id);
      if (questionHelpMoreLayout == null) {
        break missingId;
      }

      id = R.id.question_see_doctor_tv;
      TextView questionSeeDoctorTv = rootView.findViewById(id);
      if (questionSeeDoctorTv == null) {
        break missingId;
      }

      id = R.id.question_tips_tv;
      TextView questionTipsTv = rootView.findViewById(id);
      if (questionTipsTv == null) {
        break missingId;
      }

      id = R.id.question_title_tv;
      TextView questionTitleTv = rootView.findViewById(id);
      if (questionTitleTv == null) {
        break missingId;
      }

      id = R.id.solve_radiogroup;
      // If the view under this ID is not a RadioGroup, the generic findViewById result fails its
      // cast here with ClassCastException rather than returning null.
      RadioGroup solveRadiogroup = rootView.findViewById(id);
      if (solveRadiogroup == null) {
        break missingId;
      }

      id = R.id.solve_rbtn;
      // findViewById searches the whole subtree, so the radio buttons are found from the root even
      // when they sit inside solve_radiogroup.
      RadioButton solveRbtn = rootView.findViewById(id);
      if (solveRbtn == null) {
        break missingId;
      }

      id = R.id.unsolve_rbtn;
      RadioButton unsolveRbtn = rootView.findViewById(id);
      if (unsolveRbtn == null) {
        break missingId;
      }

      // The cast demands a ScrollView root; a layout with another root type throws
      // ClassCastException only after all eleven lookups succeed.
      return new ActivityQuestionDetailBinding((ScrollView) rootView, askDoctorLayout,
          feedbackLayout, questionContentTv, questionFeedbackTv, questionHelpMoreLayout,
          questionSeeDoctorTv, questionTipsTv, questionTitleTv, solveRadiogroup, solveRbtn,
          unsolveRbtn);
    }
    // Turns the numeric ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
