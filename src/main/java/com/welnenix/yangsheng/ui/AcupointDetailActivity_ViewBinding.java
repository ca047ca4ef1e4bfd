/*
 * Binds AcupointDetailActivity's annotated view fields to the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view, so
 * it must run after the layout is set; the two-argument one searches any given root. Each lookup
 * goes through Butterknife's findRequiredViewAsType, which fails when an id is absent or belongs
 * to a view of another type. unbind nulls every field it set and the stored target, and a second
 * call throws.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class AcupointDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private AcupointDetailActivity target;

  public AcupointDetailActivity_ViewBinding(AcupointDetailActivity target) {
    // The decor view is the window's root, so it contains every view of the content layout.
    this(target, target.getWindow().getDecorView());
  }

  public AcupointDetailActivity_ViewBinding(AcupointDetailActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the view cannot be found
    // or cast.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.acupointImg = Utils.findRequiredViewAsType(source, R.id.acupoint_img, "field 'acupointImg'", ImageView.class);
    target.acupointNameTv = Utils.findRequiredViewAsType(source, R.id.acupoint_name_tv, "field 'acupointNameTv'", TextView.class);
    target.acupointPositionTipsTv = Utils.findRequiredViewAsType(source, R.id.acupoint_position_tips_tv, "field 'acupointPositionTipsTv'", TextView.class);
    target.acupointPositionTv = Utils.findRequiredViewAsType(source, R.id.acupoint_position_tv, "field 'acupointPositionTv'", TextView.class);
    target.acupointMethodTipsTv = Utils.findRequiredViewAsType(source, R.id.acupoint_method_tips_tv, "field 'acupointMethodTipsTv'", TextView.class);
    target.acupointMethodTv = Utils.findRequiredViewAsType(source, R.id.acupoint_method_tv, "field 'acupointMethodTv'", TextView.class);
    target.acupointSymptomTipsTv = Utils.findRequiredViewAsType(source, R.id.acupoint_symptom_tips_tv, "field 'acupointSymptomTipsTv'", TextView.class);
    target.acupointSymptomTv = Utils.findRequiredViewAsType(source, R.id.acupoint_symptom_tv, "field 'acupointSymptomTv'", TextView.class);
    target.acupointParamTipsTv = Utils.findRequiredViewAsType(source, R.id.acupoint_param_tips_tv, "field 'acupointParamTipsTv'", TextView.class);
    target.acupointParamTv = Utils.findRequiredViewAsType(source, R.id.acupoint_param_tv, "field 'acupointParamTv'", TextView.class);
    target.acupointApllicationTipsTv = Utils.findRequiredViewAsType(source, R.id.acupoint_apllication_tips_tv, "field 'acupointApllicationTipsTv'", TextView.class);
    target.acupointApllicationTv = Utils.findRequiredViewAsType(source, R.id.acupoint_apllication_tv, "field 'acupointApllicationTv'", TextView.class);
    target.toolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tool_bar_title_tv, "field 'toolBarTitleTv'", TextView.class);
    // Bound as a ViewGroup because initVideo hands it to SurfaceVideoViewCreator as its container.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.surface_video_container, "field 'videoContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a repeated call hits the
    // null check and throws instead of clearing twice.
    AcupointDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no reference to any bound view.
    target.toolbarTitle = null;
    target.acupointImg = null;
    target.acupointNameTv = null;
    target.acupointPositionTipsTv = null;
    target.acupointPositionTv = null;
    target.acupointMethodTipsTv = null;
    target.acupointMethodTv = null;
    target.acupointSymptomTipsTv = null;
    target.acupointSymptomTv = null;
    target.acupointParamTipsTv = null;
    target.acupointParamTv = null;
    target.acupointApllicationTipsTv = null;
    target.acupointApllicationTv = null;
    target.toolBarTitleTv = null;
    target.videoContainer = null;
  }
}
