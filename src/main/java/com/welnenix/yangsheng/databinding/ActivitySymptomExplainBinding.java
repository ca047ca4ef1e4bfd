/*
 * Gives typed access to the activity_symptom_explain layout: one ImageView and seventeen TextViews
 * under a LinearLayout root. inflate creates the view tree from the layout resource and delegates
 * to bind, which resolves all eighteen children by id. bind builds the holder, whose fields are
 * all final, only when none of them is missing. Most text views come in pairs, an id ending in
 * _tips_tv beside one ending in _tv, for announcements, case, contraindication, experience, note
 * and summary. Intro pairs intro_tv with intro_content_tv, and three more stand alone.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivitySymptomExplainBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the same view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView symptomAnnouncementsTipsTv;

  @NonNull
  public final TextView symptomAnnouncementsTv;

  @NonNull
  public final TextView symptomCaseTipsTv;

  @NonNull
  public final TextView symptomCaseTv;

  @NonNull
  public final TextView symptomContraindicationTipsTv;

  @NonNull
  public final TextView symptomContraindicationTv;

  @NonNull
  public final TextView symptomExperienceTipsTv;

  @NonNull
  public final TextView symptomExperienceTv;

  @NonNull
  public final TextView symptomIntroContentTv;

  @NonNull
  public final TextView symptomIntroTv;

  @NonNull
  public final TextView symptomNoteTipsTv;

  @NonNull
  public final TextView symptomNoteTv;

  @NonNull
  public final TextView symptomSummaryTipsTv;

  @NonNull
  public final TextView symptomSummaryTv;

  @NonNull
  public final TextView symptomTipsTv;

  @NonNull
  public final TextView symptomTitleTv;

  @NonNull
  public final TextView symptomTv;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * found. Parameter order follows the alphabetical order of the ids, matching the lookup order in
   * bind.
   */
  private ActivitySymptomExplainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeImg, @NonNull TextView symptomAnnouncementsTipsTv,
      @NonNull TextView symptomAnnouncementsTv, @NonNull TextView symptomCaseTipsTv,
      @NonNull TextView symptomCaseTv, @NonNull TextView symptomContraindicationTipsTv,
      @NonNull TextView symptomContraindicationTv, @NonNull TextView symptomExperienceTipsTv,
      @NonNull TextView symptomExperienceTv, @NonNull TextView symptomIntroContentTv,
      @NonNull TextView symptomIntroTv, @NonNull TextView symptomNoteTipsTv,
      @NonNull TextView symptomNoteTv, @NonNull TextView symptomSummaryTipsTv,
      @NonNull TextView symptomSummaryTv, @NonNull TextView symptomTipsTv,
      @NonNull TextView symptomTitleTv, @NonNull TextView symptomTv) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.symptomAnnouncementsTipsTv = symptomAnnouncementsTipsTv;
    this.symptomAnnouncementsTv = symptomAnnouncementsTv;
    this.symptomCaseTipsTv = symptomCaseTipsTv;
    this.symptomCaseTv = symptomCaseTv;
    this.symptomContraindicationTipsTv = symptomContraindicationTipsTv;
    this.symptomContraindicationTv = symptomContraindicationTv;
    this.symptomExperienceTipsTv = symptomExperienceTipsTv;
    this.symptomExperienceTv = symptomExperienceTv;
    this.symptomIntroContentTv = symptomIntroContentTv;
    this.symptomIntroTv = symptomIntroTv;
    this.symptomNoteTipsTv = symptomNoteTipsTv;
    this.symptomNoteTv = symptomNoteTv;
    this.symptomSummaryTipsTv = symptomSummaryTipsTv;
    this.symptomSummaryTv = symptomSummaryTv;
    this.symptomTipsTv = symptomTipsTv;
    this.symptomTitleTv = symptomTitleTv;
    this.symptomTv = symptomTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySymptomExplainBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent, so no layout parameters are derived for the
    // root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySymptomExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately means attachment depends solely on
    // attachToParent. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_symptom_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySymptomExplainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The eighteen lookups run in alphabetical id order, and the block is left at the first null,
    // so only one id is ever reported. For example, if both symptom_case_tv and symptom_note_tv
    // were absent, id would still hold symptom_case_tv when control reaches the error, because the
    // note lookup never runs.
    missingId: {
      id = R.id.close_img;
      ImageView closeImg = rootView.findViewById(id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.symptom_announcements_tips_tv;
      TextView symptomAnnouncementsTipsTv = rootView.findViewById(id);
      if (symptomAnnouncementsTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_announcements_tv;
      TextView symptomAnnouncementsTv = rootView.findViewById(id);
      if (symptomAnnouncementsTv == null) {
        break missingId;
      }

      id = R.id.symptom_case_tips_tv;
      TextView symptomCaseTipsTv = rootView.findViewById(id);
      if (symptomCaseTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_case_tv;
      TextView symptomCaseTv = rootView.findViewById(id);
      if (symptomCaseTv == null) {
        break missingId;
      }

      id = R.id.symptom_contraindication_tips_tv;
      TextView symptomContraindicationTipsTv = rootView.findViewById(id);
      if (symptomContraindicationTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_contraindication_tv;
      TextView symptomContraindicationTv = rootView.findViewById(id);
      if (symptomContraindicationTv == null) {
        break missingId;
      }

      id = R.id.symptom_experience_tips_tv;
      TextView symptomExperienceTipsTv = rootView.findViewById(id);
      if (symptomExperienceTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_experience_tv;
      TextView symptomExperienceTv = rootView.findViewById(id);
      if (symptomExperienceTv == null) {
        break missingId;
      }

      id = R.id.symptom_intro_content_tv;
      TextView symptomIntroContentTv = rootView.findViewById(id);
      if (symptomIntroContentTv == null) {
        break missingId;
      }

      // intro_content_tv is checked before intro_tv because c sorts before t. Reordering lookups
      // changes only which id is reported when several are missing, not the result when all are
      // present.
      id = R.id.symptom_intro_tv;
      TextView symptomIntroTv = rootView.findViewById(id);
      if (symptomIntroTv == null) {
        break missingId;
      }

      id = R.id.symptom_note_tips_tv;
      TextView symptomNoteTipsTv = rootView.findViewById(id);
      if (symptomNoteTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_note_tv;
      TextView symptomNoteTv = rootView.findViewById(id);
      if (symptomNoteTv == null) {
        break missingId;
      }

      id = R.id.symptom_summary_tips_tv;
      TextView symptomSummaryTipsTv = rootView.findViewById(id);
      if (symptomSummaryTipsTv == null) {
        break missingId;
      }

      id = R.id.symptom_summary_tv;
      TextView symptomSummaryTv = rootView.findViewById(id);
      if (symptomSummaryTv == null) {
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

      // A view that is found under an id but has another class fails with ClassCastException at
      // its assignment, rather than through the missing-id path.
      id = R.id.symptom_tv;
      TextView symptomTv = rootView.findViewById(id);
      if (symptomTv == null) {
        break missingId;
      }

      // This cast is the only check on the root's own class. A root that is not a LinearLayout
      // throws ClassCastException here, after all children were found.
      return new ActivitySymptomExplainBinding((LinearLayout) rootView, closeImg,
          symptomAnnouncementsTipsTv, symptomAnnouncementsTv, symptomCaseTipsTv, symptomCaseTv,
          symptomContraindicationTipsTv, symptomContraindicationTv, symptomExperienceTipsTv,
          symptomExperienceTv, symptomIntroContentTv, symptomIntroTv, symptomNoteTipsTv,
          symptomNoteTv, symptomSummaryTipsTv, symptomSummaryTv, symptomTipsTv, symptomTitleTv,
          symptomTv);
    }
    // Here id holds the first lookup that came back null. getResourceName renders it as
    // package:type/name for the message, and the exception reaches whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
