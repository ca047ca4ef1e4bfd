/*
 * Holds typed references to the views of the activity_prescription_detail layout: a scroll
 * container, a tab bar paired with a custom view pager, a progress bar, a button and many labels,
 * images and sections. Callers get an instance from inflate, which inflates the layout and passes
 * its root to bind, or by calling bind on a tree they already have. bind looks up each required
 * view by id in the same order as the fields and throws on the first one that is absent, so a
 * returned binding always holds all thirty-one views plus the root.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.view.WrapContentHeightViewPager;

/**
 * Instances never change after construction: every field is final and set once in the constructor.
 */
public final class ActivityPrescriptionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addExperienceLayout;

  @NonNull
  public final TextView addExperienceTipsTv;

  @NonNull
  public final TextView addExperienceTv;

  @NonNull
  public final TextView checkCommentTv;

  /**
   * Typed as plain View, so bind accepts a view of any class at this id.
   */
  @NonNull
  public final View cuttingLingView;

  @NonNull
  public final LinearLayout experienceLayout;

  @NonNull
  public final TextView experienceTipsTv;

  @NonNull
  public final FrameLayout flPagerContainer;

  @NonNull
  public final TextView noAcupointTipsTv;

  @NonNull
  public final TextView otherExpNumTv;

  @NonNull
  public final TextView otherMethodContent;

  @NonNull
  public final TextView otherMethodDetail;

  @NonNull
  public final ImageView otherMethodImg;

  @NonNull
  public final LinearLayout otherMethodLayout;

  @NonNull
  public final TextView otherMethodTitle;

  @NonNull
  public final ImageView prescriptionAdvImg;

  @NonNull
  public final LinearLayout prescriptionCycleLayout;

  @NonNull
  public final TextView prescriptionCycleTv;

  @NonNull
  public final TextView prescriptionJoinTv;

  @NonNull
  public final TextView prescriptionUsedTv;

  @NonNull
  public final ProgressBar progressBarHome;

  @NonNull
  public final NestedScrollView scrollViewDetail;

  @NonNull
  public final Button startMoxaBtn;

  @NonNull
  public final LinearLayout symptomExplainLayout;

  @NonNull
  public final TextView symptomExplainTv;

  @NonNull
  public final TextView symptomTipsTv;

  @NonNull
  public final TextView symptomTitleTv;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textView3;

  /**
   * Uses the custom WrapContentHeightViewPager class, so the view at view_pager must be of that
   * class or a subclass.
   */
  @NonNull
  public final WrapContentHeightViewPager viewPager;

  @NonNull
  public final RelativeLayout viewpageParentLayout;

  private ActivityPrescriptionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addExperienceLayout, @NonNull TextView addExperienceTipsTv,
      @NonNull TextView addExperienceTv, @NonNull TextView checkCommentTv,
      @NonNull View cuttingLingView, @NonNull LinearLayout experienceLayout,
      @NonNull TextView experienceTipsTv, @NonNull FrameLayout flPagerContainer,
      @NonNull TextView noAcupointTipsTv, @NonNull TextView otherExpNumTv,
      @NonNull TextView otherMethodContent, @NonNull TextView otherMethodDetail,
      @NonNull ImageView otherMethodImg, @NonNull LinearLayout otherMethodLayout,
      @NonNull TextView otherMethodTitle, @NonNull ImageView prescriptionAdvImg,
      @NonNull LinearLayout prescriptionCycleLayout, @NonNull TextView prescriptionCycleTv,
      @NonNull TextView prescriptionJoinTv, @NonNull TextView prescriptionUsedTv,
      @NonNull ProgressBar progressBarHome, @NonNull NestedScrollView scrollViewDetail,
      @NonNull Button startMoxaBtn, @NonNull LinearLayout symptomExplainLayout,
      @NonNull TextView symptomExplainTv, @NonNull TextView symptomTipsTv,
      @NonNull TextView symptomTitleTv, @NonNull TabLayout tabLayout, @NonNull TextView textView3,
      @NonNull WrapContentHeightViewPager viewPager,
      @NonNull RelativeLayout viewpageParentLayout) {
    this.rootView = rootView;
    this.addExperienceLayout = addExperienceLayout;
    this.addExperienceTipsTv = addExperienceTipsTv;
    this.addExperienceTv = addExperienceTv;
    this.checkCommentTv = checkCommentTv;
    this.cuttingLingView = cuttingLingView;
    this.experienceLayout = experienceLayout;
    this.experienceTipsTv = experienceTipsTv;
    this.flPagerContainer = flPagerContainer;
    this.noAcupointTipsTv = noAcupointTipsTv;
    this.otherExpNumTv = otherExpNumTv;
    this.otherMethodContent = otherMethodContent;
    this.otherMethodDetail = otherMethodDetail;
    this.otherMethodImg = otherMethodImg;
    this.otherMethodLayout = otherMethodLayout;
    this.otherMethodTitle = otherMethodTitle;
    this.prescriptionAdvImg = prescriptionAdvImg;
    this.prescriptionCycleLayout = prescriptionCycleLayout;
    this.prescriptionCycleTv = prescriptionCycleTv;
    this.prescriptionJoinTv = prescriptionJoinTv;
    this.prescriptionUsedTv = prescriptionUsedTv;
    this.progressBarHome = progressBarHome;
    this.scrollViewDetail = scrollViewDetail;
    this.startMoxaBtn = startMoxaBtn;
    this.symptomExplainLayout = symptomExplainLayout;
    this.symptomExplainTv = symptomExplainTv;
    this.symptomTipsTv = symptomTipsTv;
    this.symptomTitleTv = symptomTitleTv;
    this.tabLayout = tabLayout;
    this.textView3 = textView3;
    this.viewPager = viewPager;
    this.viewpageParentLayout = viewpageParentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout is inflated standalone without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so parent only supplies layout params; attaching happens
    // separately so that bind receives the layout's own root rather than the parent. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_prescription_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step stores the id before its lookup, so when the block is left, id names the view that
    // was not found.
    missingId: {
      // findViewById also checks the root view's own id, so an id set on the root itself satisfies
      // a lookup.
      id = R.id.add_experience_layout;
      LinearLayout addExperienceLayout = rootView.findViewById(id);
      if (addExperienceLayout == null) {
        break missingId;
      }

      id = R.id.add_experience_tips_tv;
      TextView addExperienceTipsTv = rootView.findViewById(id);
      if (addExperienceTipsTv == null) {
        break missingId;
      }

      id = R.id.add_experience_tv;
      TextView addExperienceTv = rootView.findViewById(id);
      if (addExperienceTv == null) {
        break missingId;
      }

      id = R.id.check_comment_tv;
      TextView checkCommentTv = rootView.findViewById(id);
      if (checkCommentTv == null) {
        break missingId;
      }

      id = R.id.cutting_ling_view;
      View cuttingLingView = rootView.findViewById(id);
      if (cuttingLingView == null) {
        break missingId;
      }

      id = R.id.experience_layout;
      LinearLayout experienceLayout = rootView.findViewById(id);
      if (experienceLayout == null) {
        break missingId;
      }

      id = R.id.experience_tips_tv;
      TextView experienceTipsTv = rootView.findViewById(id);
      if (experienceTipsTv == null) {
        break missingId;
      }

      id = R.id.fl_pager_container;
      FrameLayout flPagerContainer = rootView.findViewById(id);
      if (flPagerContainer == null) {
        break missingId;
      }

      id = R.id.no_acupoint_tips_tv;
      TextView noAcupointTipsTv = rootView.findViewById(id);
      if (noAcupointTipsTv == null) {
        break missingId;
      }

      id = R.id.other_exp_num_tv;
      TextView otherExpNumTv = rootView.findViewById(id);
      if (otherExpNumTv == null) {
        break missingId;
      }

      // Each lookup searches the whole tree from the root, so if an id appears twice, the view
      // returned is whichever match the traversal reaches first.
      id = R.id.other_method_content;
      TextView otherMethodContent = rootView.findViewById(id);
      if (otherMethodContent == null) {
        break missingId;
      }

      id = R.id.other_method_detail;
      TextView otherMethodDetail = rootView.findViewById(id);
      if (otherMethodDetail == null) {
        break missingId;
      }

      id = R.id.other_method_img;
      ImageView otherMethodImg = rootView.findViewById(id);
      if (otherMethodImg == null) {
        break missingId;
      }

      id = R.id.other_method_layout;
      LinearLayout otherMethodLayout = rootView.findViewById(id);
      if (otherMethodLayout == null) {
        break missingId;
      }

      id = R.id.other_method_title;
      TextView otherMethodTitle = rootView.findViewById(id);
      if (otherMethodTitle == null) {
        break missingId;
      }

      id = R.id.prescription_adv_img;
      ImageView prescriptionAdvImg = rootView.findViewById(id);
      if (prescriptionAdvImg == null) {
        break missingId;
      }

      id = R.id.prescription_cycle_layout;
      LinearLayout prescriptionCycleLayout = rootView.findViewById(id);
      if (prescriptionCycleLayout == null) {
        break missingId;
      }

      id = R.id.prescription_cycle_tv;
      TextView prescriptionCycleTv = rootView.findViewById(id);
      if (prescriptionCycleTv == null) {
        break missingId;
      }

      id = R.id.prescription_join_tv;
      TextView prescriptionJoinTv = rootView.findViewById(id);
      if (prescriptionJoinTv == null) {
        break missingId;
      }

      id = R.id.prescription_used_tv;
      TextView prescriptionUsedTv = rootView.findViewById(id);
      if (prescriptionUsedTv == null) {
        break missingId;
      }

      id = R.id.progress_bar_home;
      ProgressBar progressBarHome = rootView.findViewById(id);
      if (progressBarHome == null) {
        break missingId;
      }

      id = R.id.scrollView_detail;
      NestedScrollView scrollViewDetail = rootView.findViewById(id);
      if (scrollViewDetail == null) {
        break missingId;
      }

      id = R.id.start_moxa_btn;
      Button startMoxaBtn = rootView.findViewById(id);
      if (startMoxaBtn == null) {
        break missingId;
      }

      id = R.id.symptom_explain_layout;
      LinearLayout symptomExplainLayout = rootView.findViewById(id);
      if (symptomExplainLayout == null) {
        break missingId;
      }

      id = R.id.symptom_explain_tv;
      TextView symptomExplainTv = rootView.findViewById(id);
      if (symptomExplainTv == null) {
        break missingId;
      }

      id = R.id.symptom_tips_tv;
      TextView symptomTipsTv = rootView.findViewById(id);
      if (symptomTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_title_tv;
      TextView symptomTitleTv = rootView.findViewById(id);
      if (symptomTitleTv == null) {
        break missingId;
      }

      // TabLayout comes from the material components library; a view of another class at
      // tab_layout fails with ClassCastException at this assignment, not at the null check.
      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // As with tab_layout, the class must match here; a wrong class throws ClassCastException
      // before the null check runs.
      id = R.id.view_pager;
      WrapContentHeightViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewpage_parent_layout;
      RelativeLayout viewpageParentLayout = rootView.findViewById(id);
      if (viewpageParentLayout == null) {
        break missingId;
      }

      // Reaching this line means all thirty-one lookups succeeded; the cast to LinearLayout still
      // throws ClassCastException if the root is of another type.
      return new ActivityPrescriptionDetailBinding((LinearLayout) rootView, addExperienceLayout,
          addExperienceTipsTv, addExperienceTv, checkCommentTv, cuttingLingView, experienceLayout,
          experienceTipsTv, flPagerContainer, noAcupointTipsTv, otherExpNumTv, otherMethodContent,
          otherMethodDetail, otherMethodImg, otherMethodLayout, otherMethodTitle, prescriptionAdvImg,
          prescriptionCycleLayout, prescriptionCycleTv, prescriptionJoinTv, prescriptionUsedTv,
          progressBarHome, scrollViewDetail, startMoxaBtn, symptomExplainLayout, symptomExplainTv,
          symptomTipsTv, symptomTitleTv, tabLayout, textView3, viewPager, viewpageParentLayout);
    }
    // Example: with every view present except start_moxa_btn, the block is left right after that
    // lookup, id still holds R.id.start_moxa_btn, and the message ends with its package:type/entry
    // name; symptom_explain_layout and the ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws here at bind time rather than returning null, so no caller ever sees a
    // binding with an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
