/*
 * Binds an acupoint detail screen held in a LinearLayout: one ImageView and eleven TextViews.
 * Judging by their ids, the TextViews form pairs of a ...TipsTv and a ...Tv for application,
 * method, param, position and symptom, plus one name view. inflate builds the tree and calls bind,
 * and bind looks up each child in a fixed order. It either returns a binding holding all twelve
 * views or throws a NullPointerException naming the first one that is absent. Every field is final
 * and set once in the private constructor, so a binding cannot exist with only some of its views.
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

public final class ActivityAcupointDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acupointApllicationTipsTv;

  @NonNull
  public final TextView acupointApllicationTv;

  @NonNull
  public final ImageView acupointImg;

  @NonNull
  public final TextView acupointMethodTipsTv;

  @NonNull
  public final TextView acupointMethodTv;

  @NonNull
  public final TextView acupointNameTv;

  @NonNull
  public final TextView acupointParamTipsTv;

  @NonNull
  public final TextView acupointParamTv;

  @NonNull
  public final TextView acupointPositionTipsTv;

  @NonNull
  public final TextView acupointPositionTv;

  @NonNull
  public final TextView acupointSymptomTipsTv;

  @NonNull
  public final TextView acupointSymptomTv;

  /**
   * Arguments must keep the order in which bind passes them, since most share the TextView type
   * and a swap would compile but expose the wrong view under a field name.
   */
  private ActivityAcupointDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acupointApllicationTipsTv, @NonNull TextView acupointApllicationTv,
      @NonNull ImageView acupointImg, @NonNull TextView acupointMethodTipsTv,
      @NonNull TextView acupointMethodTv, @NonNull TextView acupointNameTv,
      @NonNull TextView acupointParamTipsTv, @NonNull TextView acupointParamTv,
      @NonNull TextView acupointPositionTipsTv, @NonNull TextView acupointPositionTv,
      @NonNull TextView acupointSymptomTipsTv, @NonNull TextView acupointSymptomTv) {
    this.rootView = rootView;
    this.acupointApllicationTipsTv = acupointApllicationTipsTv;
    this.acupointApllicationTv = acupointApllicationTv;
    this.acupointImg = acupointImg;
    this.acupointMethodTipsTv = acupointMethodTipsTv;
    this.acupointMethodTv = acupointMethodTv;
    this.acupointNameTv = acupointNameTv;
    this.acupointParamTipsTv = acupointParamTipsTv;
    this.acupointParamTv = acupointParamTv;
    this.acupointPositionTipsTv = acupointPositionTipsTv;
    this.acupointPositionTv = acupointPositionTv;
    this.acupointSymptomTipsTv = acupointSymptomTipsTv;
    this.acupointSymptomTv = acupointSymptomTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcupointDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcupointDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so parent only supplies layout params; when
    // attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_acupoint_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcupointDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the listed order, so with several views absent only the first is reported;
    // e.g. if acupoint_img and acupoint_symptom_tv are both missing, the break happens with id at
    // R.id.acupoint_img.
    missingId: {
      id = R.id.acupoint_apllication_tips_tv;
      TextView acupointApllicationTipsTv = rootView.findViewById(id);
      if (acupointApllicationTipsTv == null) {
        break missingId;
      }

      id = R.id.acupoint_apllication_tv;
      TextView acupointApllicationTv = rootView.findViewById(id);
      if (acupointApllicationTv == null) {
        break missingId;
      }

      // This is the only child that is not a TextView; a view of another type under this id throws
      // ClassCastException at the assignment.
      id = R.id.acupoint_img;
      ImageView acupointImg = rootView.findViewById(id);
      if (acupointImg == null) {
        break missingId;
      }

      id = R.id.acupoint_method_tips_tv;
      TextView acupointMethodTipsTv = rootView.findViewById(id);
      if (acupointMethodTipsTv == null) {
        break missingId;
      }

      id = R.id.acupoint_method_tv;
      TextView acupointMethodTv = rootView.findViewById(id);
      if (acupointMethodTv == null) {
        break missingId;
      }

      id = R.id.acupoint_name_tv;
      TextView acupointNameTv = rootView.findViewById(id);
      if (acupointNameTv == null) {
        break missingId;
      }

      id = R.id.acupoint_param_tips_tv;
      TextView acupointParamTipsTv = rootView.findViewById(id);
      if (acupointParamTipsTv == null) {
        break missingId;
      }

      id = R.id.acupoint_param_tv;
      TextView acupointParamTv = rootView.findViewById(id);
      if (acupointParamTv == null) {
        break missingId;
      }

      id = R.id.acupoint_position_tips_tv;
      TextView acupointPositionTipsTv = rootView.findViewById(id);
      if (acupointPositionTipsTv == null) {
        break missingId;
      }

      id = R.id.acupoint_position_tv;
      TextView acupointPositionTv = rootView.findViewById(id);
      if (acupointPositionTv == null) {
        break missingId;
      }

      id = R.id.acupoint_symptom_tips_tv;
      TextView acupointSymptomTipsTv = rootView.findViewById(id);
      if (acupointSymptomTipsTv == null) {
        break missingId;
      }

      id = R.id.acupoint_symptom_tv;
      TextView acupointSymptomTv = rootView.findViewById(id);
      if (acupointSymptomTv == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityAcupointDetailBinding((LinearLayout) rootView, acupointApllicationTipsTv,
          acupointApllicationTv, acupointImg, acupointMethodTipsTv, acupointMethodTv, acupointNameTv,
          acupointParamTipsTv, acupointParamTv, acupointPositionTipsTv, acupointPositionTv,
          acupointSymptomTipsTv, acupointSymptomTv);
    }
    // The int id is resolved to a name of the form package:id/entry, so the message reads e.g.
    // "Missing required view with ID: …:id/acupoint_name_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
