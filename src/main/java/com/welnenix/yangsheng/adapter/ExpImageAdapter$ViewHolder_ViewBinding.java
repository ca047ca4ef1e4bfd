/*
 * Binds the one image view of an ExpImageAdapter row to its holder field, and nulls it on unbind.
 * A second unbind throws, because the target is already cleared.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class ExpImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpImageAdapter.ViewHolder target;

  public ExpImageAdapter$ViewHolder_ViewBinding(ExpImageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemMoxaExpImg = Utils.findRequiredViewAsType(source, R.id.item_moxa_exp_img, "field 'itemMoxaExpImg'", RemoteImageView2.class);
  }

  @Override
  public void unbind() {
    ExpImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemMoxaExpImg = null;
  }
}
