/*
 * Fills each view field of the activity by looking up its id under a root view, and clears them
 * all again on unbind. The activity's public field names and the layout ids must match what is
 * looked up here.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class SchemeEndActivity_ViewBinding implements Unbinder {
  private SchemeEndActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set when this
   * runs.
   */
  public SchemeEndActivity_ViewBinding(SchemeEndActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception if the id is absent or the view has another type. The
   * quoted field name only labels that error.
   */
  public SchemeEndActivity_ViewBinding(SchemeEndActivity target, View source) {
    this.target = target;

    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.layout_feedback, "field 'feedbackLayout'", LinearLayout.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.layout_edit_experience, "field 'editLayout'", RelativeLayout.class);
    target.remindLayout = Utils.findRequiredViewAsType(source, R.id.layout_remind_scheme, "field 'remindLayout'", RelativeLayout.class);
    target.feedWell = Utils.findRequiredViewAsType(source, R.id.layout_feed_well_scheme, "field 'feedWell'", RelativeLayout.class);
    target.feedBad = Utils.findRequiredViewAsType(source, R.id.layout_feed_bad_scheme, "field 'feedBad'", RelativeLayout.class);
    target.resultShow = Utils.findRequiredViewAsType(source, R.id.text_finish_scheme_end, "field 'resultShow'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.text_confirm_scheme_end, "field 'confirmBtn'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_experience_scheme_end, "field 'mEditText'", EditText.class);
    target.remindCheck = Utils.findRequiredViewAsType(source, R.id.checkbox_toggle_scheme_end, "field 'remindCheck'", CheckBox.class);
    target.remindTime = Utils.findRequiredViewAsType(source, R.id.text_time_scheme_end, "field 'remindTime'", TextView.class);
    target.editExpSchemeEndRightImg = Utils.findRequiredViewAsType(source, R.id.edit_exp_scheme_end_right_img, "field 'editExpSchemeEndRightImg'", ImageView.class);
    target.editExperienceSchemeEndLayout = Utils.findRequiredViewAsType(source, R.id.edit_experience_scheme_end_layout, "field 'editExperienceSchemeEndLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SchemeEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackLayout = null;
    target.editLayout = null;
    target.remindLayout = null;
    target.feedWell = null;
    target.feedBad = null;
    target.resultShow = null;
    target.confirmBtn = null;
    target.mEditText = null;
    target.remindCheck = null;
    target.remindTime = null;
    target.editExpSchemeEndRightImg = null;
    target.editExperienceSchemeEndLayout = null;
  }
}
