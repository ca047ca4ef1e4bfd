/*
 * Binds the views of the SymptomExplainActivity layout into that activity's fields by resource id,
 * and later releases them. The constructor looks up each id under a root view and casts it to the
 * field's type. It fills eighteen fields: one ImageView and seventeen TextViews. unbind nulls the
 * same eighteen fields and drops its reference to the activity, so calling it a second time
 * throws.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class SymptomExplainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null here means the bindings are already cleared.
   */
  private SymptomExplainActivity target;

  /**
   * Uses the window's decor view as the lookup root, so it has to run after the activity has set
   * its content view; otherwise each required lookup below fails.
   */
  public SymptomExplainActivity_ViewBinding(SymptomExplainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view whose subtree contains all eighteen ids, not only the activity's own
   * window.
   */
  public SymptomExplainActivity_ViewBinding(SymptomExplainActivity target, View source) {
    this.target = target;

    // If an id is absent, ButterKnife throws IllegalStateException, and the quoted description
    // names the field in that error. If the view is not of the requested class, the cast fails.
    target.closeImg = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeImg'", ImageView.class);
    target.symptomTitleTv = Utils.findRequiredViewAsType(source, R.id.symptom_title_tv, "field 'symptomTitleTv'", TextView.class);
    target.symptomIntroTv = Utils.findRequiredViewAsType(source, R.id.symptom_intro_tv, "field 'symptomIntroTv'", TextView.class);
    target.symptomIntroContentTv = Utils.findRequiredViewAsType(source, R.id.symptom_intro_content_tv, "field 'symptomIntroContentTv'", TextView.class);
    target.symptomTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_tips_tv, "field 'symptomTipsTv'", TextView.class);
    target.symptomTv = Utils.findRequiredViewAsType(source, R.id.symptom_tv, "field 'symptomTv'", TextView.class);
    target.symptomSummaryTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_summary_tips_tv, "field 'symptomSummaryTipsTv'", TextView.class);
    target.symptomSummaryTv = Utils.findRequiredViewAsType(source, R.id.symptom_summary_tv, "field 'symptomSummaryTv'", TextView.class);
    target.symptomNoteTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_note_tips_tv, "field 'symptomNoteTipsTv'", TextView.class);
    target.symptomNoteTv = Utils.findRequiredViewAsType(source, R.id.symptom_note_tv, "field 'symptomNoteTv'", TextView.class);
    target.symptomContraindicationTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_contraindication_tips_tv, "field 'symptomContraindicationTipsTv'", TextView.class);
    target.symptomContraindicationTv = Utils.findRequiredViewAsType(source, R.id.symptom_contraindication_tv, "field 'symptomContraindicationTv'", TextView.class);
    target.symptomAnnouncementsTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_announcements_tips_tv, "field 'symptomAnnouncementsTipsTv'", TextView.class);
    target.symptomAnnouncementsTv = Utils.findRequiredViewAsType(source, R.id.symptom_announcements_tv, "field 'symptomAnnouncementsTv'", TextView.class);
    target.symptomCaseTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_case_tips_tv, "field 'symptomCaseTipsTv'", TextView.class);
    target.symptomCaseTv = Utils.findRequiredViewAsType(source, R.id.symptom_case_tv, "field 'symptomCaseTv'", TextView.class);
    target.symptomExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_experience_tips_tv, "field 'symptomExperienceTipsTv'", TextView.class);
    target.symptomExperienceTv = Utils.findRequiredViewAsType(source, R.id.symptom_experience_tv, "field 'symptomExperienceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local first, so the fields below can still be cleared after the
    // instance reference is dropped.
    SymptomExplainActivity target = this.target;
    // A repeated unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field reads null, so activity code that touches these views
    // after unbind must check for null first.
    target.closeImg = null;
    target.symptomTitleTv = null;
    target.symptomIntroTv = null;
    target.symptomIntroContentTv = null;
    target.symptomTipsTv = null;
    target.symptomTv = null;
    target.symptomSummaryTipsTv = null;
    target.symptomSummaryTv = null;
    target.symptomNoteTipsTv = null;
    target.symptomNoteTv = null;
    target.symptomContraindicationTipsTv = null;
    target.symptomContraindicationTv = null;
    target.symptomAnnouncementsTipsTv = null;
    target.symptomAnnouncementsTv = null;
    target.symptomCaseTipsTv = null;
    target.symptomCaseTv = null;
    target.symptomExperienceTipsTv = null;
    target.symptomExperienceTv = null;
  }
}
