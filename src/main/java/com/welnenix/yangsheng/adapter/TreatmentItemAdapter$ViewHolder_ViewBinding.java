/*
 * Generated view binding that fills and later clears the widget fields of the treatment list's row
 * holder. The constructor looks up each view by id inside the row's root view and stores it on the
 * holder, while unbind nulls the same fields so the holder keeps no widget references.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class TreatmentItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TreatmentItemAdapter.ViewHolder target;

  /**
   * Each lookup is a required one, so a row layout missing an id, or holding a view of another
   * type, makes construction fail instead of leaving a null field.
   */
  public TreatmentItemAdapter$ViewHolder_ViewBinding(TreatmentItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.treatmentImg = Utils.findRequiredViewAsType(source, R.id.treatment_img, "field 'treatmentImg'", ImageView.class);
    target.treatmentAcupointTv = Utils.findRequiredViewAsType(source, R.id.treatment_acupoint_tv, "field 'treatmentAcupointTv'", TextView.class);
    target.treatmentTempTv = Utils.findRequiredViewAsType(source, R.id.treatment_temp_tv, "field 'treatmentTempTv'", TextView.class);
    target.treatmentTimeTv = Utils.findRequiredViewAsType(source, R.id.treatment_time_tv, "field 'treatmentTimeTv'", TextView.class);
    target.itemTreatmentLayout = Utils.findRequiredViewAsType(source, R.id.item_treatment_layout, "field 'itemTreatmentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TreatmentItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind call hits the check
    // above and throws.
    this.target = null;

    target.treatmentImg = null;
    target.treatmentAcupointTv = null;
    target.treatmentTempTv = null;
    target.treatmentTimeTv = null;
    target.itemTreatmentLayout = null;
  }
}
