/*
 * Finds the six views of one experience row (an avatar image and five text views) in the inflated
 * row and stores them in the holder's fields. Unbind later drops all six references in one pass
 * and marks the binding as used up.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ExperienceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter.ItemViewHolder target;

  public ExperienceAdapter$ItemViewHolder_ViewBinding(ExperienceAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view there is not of the requested class, so a layout change shows up when the holder is
    // built.
    target.itemExperienceAvatorImg = Utils.findRequiredViewAsType(source, R.id.item_experience_avator_img, "field 'itemExperienceAvatorImg'", ImageView.class);
    target.itemExperienceNameTv = Utils.findRequiredViewAsType(source, R.id.item_experience_name_tv, "field 'itemExperienceNameTv'", TextView.class);
    target.itemExperienceTimeTv = Utils.findRequiredViewAsType(source, R.id.item_experience_time_tv, "field 'itemExperienceTimeTv'", TextView.class);
    target.itemExperienceUsedTv = Utils.findRequiredViewAsType(source, R.id.item_experience_used_tv, "field 'itemExperienceUsedTv'", TextView.class);
    target.itemExperienceContentTv = Utils.findRequiredViewAsType(source, R.id.item_experience_content_tv, "field 'itemExperienceContentTv'", TextView.class);
    target.itemExperienceReplyTv = Utils.findRequiredViewAsType(source, R.id.item_experience_reply_tv, "field 'itemExperienceReplyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call throws instead of running
    // again.
    this.target = null;

    target.itemExperienceAvatorImg = null;
    target.itemExperienceNameTv = null;
    target.itemExperienceTimeTv = null;
    target.itemExperienceUsedTv = null;
    target.itemExperienceContentTv = null;
    target.itemExperienceReplyTv = null;
  }
}
