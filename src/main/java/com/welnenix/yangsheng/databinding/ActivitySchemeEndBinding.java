/*
 * Gives typed access to the scheme-end screen from R.layout.activity_scheme_end, whose root is a
 * LinearLayout. inflate creates the tree and hands it to bind. bind takes the root itself as
 * activitySchemeEnd, then fetches sixteen child views by ID in a fixed order, returning an
 * instance holding all of them or throwing on the first ID it cannot find. As a result, rootView
 * and activitySchemeEnd always refer to the same view object, so getRoot and that field are
 * interchangeable.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivitySchemeEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this field is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout activitySchemeEnd;

  @NonNull
  public final CheckBox checkboxToggleSchemeEnd;

  /**
   * Typed as plain View, so whatever widget class carries this ID is accepted and only its absence
   * can fail.
   */
  @NonNull
  public final View editExpSchemeDivideLayout;

  @NonNull
  public final ImageView editExpSchemeEndLeftImg;

  @NonNull
  public final ImageView editExpSchemeEndRightImg;

  @NonNull
  public final EditText editExperienceSchemeEnd;

  @NonNull
  public final LinearLayout editExperienceSchemeEndLayout;

  @NonNull
  public final ImageView imageIconSchemeEnd;

  @NonNull
  public final RelativeLayout layoutEditExperience;

  @NonNull
  public final RelativeLayout layoutFeedBadScheme;

  @NonNull
  public final RelativeLayout layoutFeedWellScheme;

  @NonNull
  public final LinearLayout layoutFeedback;

  @NonNull
  public final RelativeLayout layoutRemindScheme;

  @NonNull
  public final TextView textConfirmSchemeEnd;

  @NonNull
  public final TextView textFinishSchemeEnd;

  @NonNull
  public final TextView textNextRemindSchemeEnd;

  @NonNull
  public final TextView textTimeSchemeEnd;

  /**
   * Only bind calls this, and it passes rootView twice, once as the root and once as
   * activitySchemeEnd.
   */
  private ActivitySchemeEndBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activitySchemeEnd, @NonNull CheckBox checkboxToggleSchemeEnd,
      @NonNull View editExpSchemeDivideLayout, @NonNull ImageView editExpSchemeEndLeftImg,
      @NonNull ImageView editExpSchemeEndRightImg, @NonNull EditText editExperienceSchemeEnd,
      @NonNull LinearLayout editExperienceSchemeEndLayout, @NonNull ImageView imageIconSchemeEnd,
      @NonNull RelativeLayout layoutEditExperience, @NonNull RelativeLayout layoutFeedBadScheme,
      @NonNull RelativeLayout layoutFeedWellScheme, @NonNull LinearLayout layoutFeedback,
      @NonNull RelativeLayout layoutRemindScheme, @NonNull TextView textConfirmSchemeEnd,
      @NonNull TextView textFinishSchemeEnd, @NonNull TextView textNextRemindSchemeEnd,
      @NonNull TextView textTimeSchemeEnd) {
    this.rootView = rootView;
    this.activitySchemeEnd = activitySchemeEnd;
    this.checkboxToggleSchemeEnd = checkboxToggleSchemeEnd;
    this.editExpSchemeDivideLayout = editExpSchemeDivideLayout;
    this.editExpSchemeEndLeftImg = editExpSchemeEndLeftImg;
    this.editExpSchemeEndRightImg = editExpSchemeEndRightImg;
    this.editExperienceSchemeEnd = editExperienceSchemeEnd;
    this.editExperienceSchemeEndLayout = editExperienceSchemeEndLayout;
    this.imageIconSchemeEnd = imageIconSchemeEnd;
    this.layoutEditExperience = layoutEditExperience;
    this.layoutFeedBadScheme = layoutFeedBadScheme;
    this.layoutFeedWellScheme = layoutFeedWellScheme;
    this.layoutFeedback = layoutFeedback;
    this.layoutRemindScheme = layoutRemindScheme;
    this.textConfirmSchemeEnd = textConfirmSchemeEnd;
    this.textFinishSchemeEnd = textFinishSchemeEnd;
    this.textNextRemindSchemeEnd = textNextRemindSchemeEnd;
    this.textTimeSchemeEnd = textTimeSchemeEnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySchemeEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the result is detached and has no layout params from a parent;
    // the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchemeEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching waits for addView below so that bind
    // is given the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_scheme_end, parent, false);
    // A true flag with a null parent throws NullPointerException on addView, so parent is required
    // whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySchemeEndBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A null lookup breaks out of this block to the throw below, with id naming the view that was
    // not found. For example, without layout_feedback the first ten lookups succeed and the
    // eleventh fails.
    missingId: {
      // Casts before any lookup and without a null check, so a root that is not a LinearLayout
      // throws ClassCastException here, ahead of every missing-ID check.
      LinearLayout activitySchemeEnd = (LinearLayout) rootView;

      id = R.id.checkbox_toggle_scheme_end;
      // findViewById is generic: a non-CheckBox view under this ID makes the assignment throw
      // ClassCastException, not yield null.
      CheckBox checkboxToggleSchemeEnd = rootView.findViewById(id);
      if (checkboxToggleSchemeEnd == null) {
        break missingId;
      }

      id = R.id.edit_exp_scheme_divide_layout;
      View editExpSchemeDivideLayout = rootView.findViewById(id);
      if (editExpSchemeDivideLayout == null) {
        break missingId;
      }

      id = R.id.edit_exp_scheme_end_left_img;
      ImageView editExpSchemeEndLeftImg = rootView.findViewById(id);
      if (editExpSchemeEndLeftImg == null) {
        break missingId;
      }

      id = R.id.edit_exp_scheme_end_right_img;
      ImageView editExpSchemeEndRightImg = rootView.findViewById(id);
      if (editExpSchemeEndRightImg == null) {
        break missingId;
      }

      id = R.id.edit_experience_scheme_end;
      // The target type is EditText, so a plain TextView carrying this ID would fail the implicit
      // cast instead of being accepted.
      EditText editExperienceSchemeEnd = rootView.findViewById(id);
      if (editExperienceSchemeEnd == null) {
        break missingId;
      }

      id = R.id.edit_experience_scheme_end_layout;
      LinearLayout editExperienceSchemeEndLayout = rootView.findViewById(id);
      if (editExperienceSchemeEndLayout == null) {
        break missingId;
      }

      id = R.id.image_icon_scheme_end;
      ImageView imageIconSchemeEnd = rootView.findViewById(id);
      if (imageIconSchemeEnd == null) {
        break missingId;
      }

      id = R.id.layout_edit_experience;
      RelativeLayout layoutEditExperience = rootView.findViewById(id);
      if (layoutEditExperience == null) {
        break missingId;
      }

      id = R.id.layout_feed_bad_scheme;
      RelativeLayout layoutFeedBadScheme = rootView.findViewById(id);
      if (layoutFeedBadScheme == null) {
        break missingId;
      }

      id = R.id.layout_feed_well_scheme;
      RelativeLayout layoutFeedWellScheme = rootView.findViewById(id);
      if (layoutFeedWellScheme == null) {
        break missingId;
      }

      id = R.id.layout_feedback;
      LinearLayout layoutFeedback = rootView.findViewById(id);
      if (layoutFeedback == null) {
        break missingId;
      }

      id = R.id.layout_remind_scheme;
      RelativeLayout layoutRemindScheme = rootView.findViewById(id);
      if (layoutRemindScheme == null) {
        break missingId;
      }

      // The four TextViews are looked up last, so a missing one is reported only after every
      // layout and image view was found.
      id = R.id.text_confirm_scheme_end;
      TextView textConfirmSchemeEnd = rootView.findViewById(id);
      if (textConfirmSchemeEnd == null) {
        break missingId;
      }

      id = R.id.text_finish_scheme_end;
      TextView textFinishSchemeEnd = rootView.findViewById(id);
      if (textFinishSchemeEnd == null) {
        break missingId;
      }

      id = R.id.text_next_remind_scheme_end;
      TextView textNextRemindSchemeEnd = rootView.findViewById(id);
      if (textNextRemindSchemeEnd == null) {
        break missingId;
      }

      id = R.id.text_time_scheme_end;
      TextView textTimeSchemeEnd = rootView.findViewById(id);
      if (textTimeSchemeEnd == null) {
        break missingId;
      }

      // This second cast cannot fail, because the same cast on the same object already succeeded
      // at the start of the block.
      return new ActivitySchemeEndBinding((LinearLayout) rootView, activitySchemeEnd,
          checkboxToggleSchemeEnd, editExpSchemeDivideLayout, editExpSchemeEndLeftImg,
          editExpSchemeEndRightImg, editExperienceSchemeEnd, editExperienceSchemeEndLayout,
          imageIconSchemeEnd, layoutEditExperience, layoutFeedBadScheme, layoutFeedWellScheme,
          layoutFeedback, layoutRemindScheme, textConfirmSchemeEnd, textFinishSchemeEnd,
          textNextRemindSchemeEnd, textTimeSchemeEnd);
    }
    // Maps the numeric ID to its package:type/entry resource name so the exception text identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
