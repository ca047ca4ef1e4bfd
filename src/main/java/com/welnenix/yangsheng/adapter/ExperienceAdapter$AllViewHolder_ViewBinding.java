/*
 * Binds the tips text view of the all-experiences row into its holder field and clears it again. A
 * binding's lifetime is one bind in the constructor, then at most one unbind.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ExperienceAdapter$AllViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter.AllViewHolder target;

  public ExperienceAdapter$AllViewHolder_ViewBinding(ExperienceAdapter.AllViewHolder target,
      View source) {
    this.target = target;

    target.allExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.all_experience_tips_tv, "field 'allExperienceTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter.AllViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allExperienceTipsTv = null;
  }
}
