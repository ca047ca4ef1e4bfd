/*
 * Holds typed references to the views of the item_treatment layout, whose root is a
 * RelativeLayout. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or pass an already inflated view straight to bind. bind looks up each
 * required child by id and throws with the id's resource name when one is absent.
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

public final class ItemTreatmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same view object as rootView: bind casts the root itself here instead of looking up a child.
   */
  @NonNull
  public final RelativeLayout itemTreatmentLayout;

  @NonNull
  public final TextView treatmentAcupointTv;

  @NonNull
  public final ImageView treatmentImg;

  @NonNull
  public final TextView treatmentTempTv;

  @NonNull
  public final TextView treatmentTimeTv;

  private ItemTreatmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemTreatmentLayout, @NonNull TextView treatmentAcupointTv,
      @NonNull ImageView treatmentImg, @NonNull TextView treatmentTempTv,
      @NonNull TextView treatmentTimeTv) {
    this.rootView = rootView;
    this.itemTreatmentLayout = itemTreatmentLayout;
    this.treatmentAcupointTv = treatmentAcupointTv;
    this.treatmentImg = treatmentImg;
    this.treatmentTempTv = treatmentTempTv;
    this.treatmentTimeTv = treatmentTimeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTreatmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTreatmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the view is built with the parent's layout
    // parameters but stays detached. Attaching is done by hand below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_treatment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTreatmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    // With several views missing, only the first in this order is reported.
    missingId: {
      RelativeLayout itemTreatmentLayout = (RelativeLayout) rootView;

      id = R.id.treatment_acupoint_tv;
      TextView treatmentAcupointTv = rootView.findViewById(id);
      if (treatmentAcupointTv == null) {
        break missingId;
      }

      id = R.id.treatment_img;
      ImageView treatmentImg = rootView.findViewById(id);
      if (treatmentImg == null) {
        break missingId;
      }

      id = R.id.treatment_temp_tv;
      TextView treatmentTempTv = rootView.findViewById(id);
      if (treatmentTempTv == null) {
        break missingId;
      }

      id = R.id.treatment_time_tv;
      TextView treatmentTimeTv = rootView.findViewById(id);
      if (treatmentTimeTv == null) {
        break missingId;
      }

      return new ItemTreatmentBinding((RelativeLayout) rootView, itemTreatmentLayout,
          treatmentAcupointTv, treatmentImg, treatmentTempTv, treatmentTimeTv);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
