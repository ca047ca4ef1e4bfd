/*
 * Connects the view fields of a PrescriptionDetailActivity to the views in its layout by id, and
 * later disconnects them. The constructor looks up each view under a source view and writes it
 * straight into the matching activity field. It fails at once if any lookup fails. unbind then
 * clears every one of those fields and drops the binding's reference to the activity. The activity
 * is the shared state: the binding holds it between the two calls, so the order is to construct
 * once and then unbind at most once.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;

public class PrescriptionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind; null means unbind has already run.
   */
  private PrescriptionDetailActivity target;

  public PrescriptionDetailActivity_ViewBinding(PrescriptionDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view whose subtree holds all the ids below; the activity's fields are
   * assigned directly, so they must be accessible from this package rather than private.
   */
  public PrescriptionDetailActivity_ViewBinding(PrescriptionDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: Butterknife's Utils throws IllegalStateException naming the quoted
    // field when the id is absent or the view is not of the given class. A layout edit that
    // removes or retypes one of these ids therefore fails here at bind time rather than at first
    // use. For example, if toolbar_title were a TextView instead of a Toolbar, binding would stop
    // at this line.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.symptomTitleTv = Utils.findRequiredViewAsType(source, R.id.symptom_title_tv, "field 'symptomTitleTv'", TextView.class);
    target.symptomTipsTv = Utils.findRequiredViewAsType(source, R.id.symptom_tips_tv, "field 'symptomTipsTv'", TextView.class);
    target.symptomExplainTv = Utils.findRequiredViewAsType(source, R.id.symptom_explain_tv, "field 'symptomExplainTv'", TextView.class);
    target.progressBarHome = Utils.findRequiredViewAsType(source, R.id.progress_bar_home, "field 'progressBarHome'", ProgressBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.flPagerContainer = Utils.findRequiredViewAsType(source, R.id.fl_pager_container, "field 'flPagerContainer'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.prescriptionUsedTv = Utils.findRequiredViewAsType(source, R.id.prescription_used_tv, "field 'prescriptionUsedTv'", TextView.class);
    target.prescriptionJoinTv = Utils.findRequiredViewAsType(source, R.id.prescription_join_tv, "field 'prescriptionJoinTv'", TextView.class);
    target.experienceTipsTv = Utils.findRequiredViewAsType(source, R.id.experience_tips_tv, "field 'experienceTipsTv'", TextView.class);
    target.checkCommentTv = Utils.findRequiredViewAsType(source, R.id.check_comment_tv, "field 'checkCommentTv'", TextView.class);
    target.startMoxaBtn = Utils.findRequiredViewAsType(source, R.id.start_moxa_btn, "field 'startMoxaBtn'", Button.class);
    target.symptomExplainLayout = Utils.findRequiredViewAsType(source, R.id.symptom_explain_layout, "field 'symptomExplainLayout'", LinearLayout.class);
    target.toolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tool_bar_title_tv, "field 'toolBarTitleTv'", TextView.class);
    // This view is bound as a plain View with no class check, so any widget under this id is
    // accepted.
    target.cuttingLingView = Utils.findRequiredView(source, R.id.cutting_ling_view, "field 'cuttingLingView'");
    target.viewpageParentLayout = Utils.findRequiredViewAsType(source, R.id.viewpage_parent_layout, "field 'viewpageParentLayout'", RelativeLayout.class);
    target.addExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.add_experience_tips_tv, "field 'addExperienceTipsTv'", TextView.class);
    target.addExperienceTv = Utils.findRequiredViewAsType(source, R.id.add_experience_tv, "field 'addExperienceTv'", TextView.class);
    target.addExperienceLayout = Utils.findRequiredViewAsType(source, R.id.add_experience_layout, "field 'addExperienceLayout'", LinearLayout.class);
    target.experienceLayout = Utils.findRequiredViewAsType(source, R.id.experience_layout, "field 'experienceLayout'", LinearLayout.class);
    target.noAcupointTipsTv = Utils.findRequiredViewAsType(source, R.id.no_acupoint_tips_tv, "field 'noAcupointTipsTv'", TextView.class);
    target.prescriptionAdvImg = Utils.findRequiredViewAsType(source, R.id.prescription_adv_img, "field 'prescriptionAdvImg'", ImageView.class);
    target.otherExpNumTv = Utils.findRequiredViewAsType(source, R.id.other_exp_num_tv, "field 'otherExpNumTv'", TextView.class);
    target.prescriptionCycleTv = Utils.findRequiredViewAsType(source, R.id.prescription_cycle_tv, "field 'prescriptionCycleTv'", TextView.class);
    target.prescriptionCycleLayout = Utils.findRequiredViewAsType(source, R.id.prescription_cycle_layout, "field 'prescriptionCycleLayout'", LinearLayout.class);
    target.otherMethodTitle = Utils.findRequiredViewAsType(source, R.id.other_method_title, "field 'otherMethodTitle'", TextView.class);
    target.otherMethodDetail = Utils.findRequiredViewAsType(source, R.id.other_method_detail, "field 'otherMethodDetail'", TextView.class);
    target.otherMethodImg = Utils.findRequiredViewAsType(source, R.id.other_method_img, "field 'otherMethodImg'", ImageView.class);
    target.otherMethodContent = Utils.findRequiredViewAsType(source, R.id.other_method_content, "field 'otherMethodContent'", TextView.class);
    target.otherMethodLayout = Utils.findRequiredViewAsType(source, R.id.other_method_layout, "field 'otherMethodLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrescriptionDetailActivity target = this.target;
    // The field is copied to a local and cleared before the views are nulled, so a second call to
    // unbind reaches this check and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds references to its views; activity code that touches
    // any of these fields after unbind gets a NullPointerException.
    target.toolbarTitle = null;
    target.symptomTitleTv = null;
    target.symptomTipsTv = null;
    target.symptomExplainTv = null;
    target.progressBarHome = null;
    target.tabLayout = null;
    target.flPagerContainer = null;
    target.viewPager = null;
    target.prescriptionUsedTv = null;
    target.prescriptionJoinTv = null;
    target.experienceTipsTv = null;
    target.checkCommentTv = null;
    target.startMoxaBtn = null;
    target.symptomExplainLayout = null;
    target.toolBarTitleTv = null;
    target.cuttingLingView = null;
    target.viewpageParentLayout = null;
    target.addExperienceTipsTv = null;
    target.addExperienceTv = null;
    target.addExperienceLayout = null;
    target.experienceLayout = null;
    target.noAcupointTipsTv = null;
    target.prescriptionAdvImg = null;
    target.otherExpNumTv = null;
    target.prescriptionCycleTv = null;
    target.prescriptionCycleLayout = null;
    target.otherMethodTitle = null;
    target.otherMethodDetail = null;
    target.otherMethodImg = null;
    target.otherMethodContent = null;
    // Every field assigned in the constructor has a matching line here; adding a binding without
    // adding its clear leaves that view referenced after unbind.
    target.otherMethodLayout = null;
  }
}
