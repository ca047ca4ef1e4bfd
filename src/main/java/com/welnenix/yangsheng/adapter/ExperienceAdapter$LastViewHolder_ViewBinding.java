/*
 * Binds and later releases the one text view in the final tips row of the experience list.
 * Construction fills the holder field and unbind nulls it, which is allowed only once.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ExperienceAdapter$LastViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter.LastViewHolder target;

  public ExperienceAdapter$LastViewHolder_ViewBinding(ExperienceAdapter.LastViewHolder target,
      View source) {
    this.target = target;

    target.itemLastExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.item_last_experience_tips_tv, "field 'itemLastExperienceTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter.LastViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.itemLastExperienceTipsTv = null;
  }
}
