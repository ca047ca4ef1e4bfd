/*
 * Butter Knife style binding that fills the holder's text and layout fields from the item view by
 * id, and clears them again. Binding happens in the constructor, and unbind may run only once.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class QuestionSearchRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSearchRecyclerViewAdapter.ViewHolder target;

  public QuestionSearchRecyclerViewAdapter$ViewHolder_ViewBinding(QuestionSearchRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // This throws if the id is missing or the view has the wrong type. The quoted field name is
    // used in that error message.
    target.itemSearchTv = Utils.findRequiredViewAsType(source, R.id.item_search_tv, "field 'itemSearchTv'", TextView.class);
    target.itemSearchLayout = Utils.findRequiredViewAsType(source, R.id.item_search_layout, "field 'itemSearchLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuestionSearchRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind call fails fast here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemSearchTv = null;
    target.itemSearchLayout = null;
  }
}
