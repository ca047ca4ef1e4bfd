/*
 * Binds the two views of the "all" tips row into an AllViewHolder and releases them again. The
 * constructor uses ButterKnife's required lookup, which throws if an id is absent or of another
 * class. unbind nulls both fields.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ExperienceAdapter2$AllViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter2.AllViewHolder target;

  public ExperienceAdapter2$AllViewHolder_ViewBinding(ExperienceAdapter2.AllViewHolder target,
      View source) {
    this.target = target;

    target.allExperienceTipsTv = Utils.findRequiredViewAsType(source, R.id.all_experience_tips_tv, "field 'allExperienceTipsTv'", TextView.class);
    target.allExperienceTipsLayout = Utils.findRequiredViewAsType(source, R.id.all_experience_tips_layout, "field 'allExperienceTipsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter2.AllViewHolder target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allExperienceTipsTv = null;
    target.allExperienceTipsLayout = null;
  }
}
