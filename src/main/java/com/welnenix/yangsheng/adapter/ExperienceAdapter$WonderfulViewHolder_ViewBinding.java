/*
 * Binds the tips text view of the top highlight row of the experience list into its holder and
 * clears it on unbind, which may run only once per binding.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ExperienceAdapter$WonderfulViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter.WonderfulViewHolder target;

  public ExperienceAdapter$WonderfulViewHolder_ViewBinding(
      ExperienceAdapter.WonderfulViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks this id or the view found there is not a TextView.
    target.itemWonderfulExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.item_wonderful_experience_tips_tv, "field 'itemWonderfulExperienceTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter.WonderfulViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemWonderfulExperienceTipsTv = null;
  }
}
