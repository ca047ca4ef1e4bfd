/*
 * Wires a SelectedImageAdapter.ViewHolder to its layout. The constructor looks up the image view
 * and the delete view in source by id and stores them on the holder, and unbind clears both
 * fields. Butterknife's findRequiredViewAsType fails when a view is missing or has another type,
 * and a second unbind throws because target is already null.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class SelectedImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedImageAdapter.ViewHolder target;

  public SelectedImageAdapter$ViewHolder_ViewBinding(SelectedImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemImageDel = Utils.findRequiredViewAsType(source, R.id.item_image_del, "field 'itemImageDel'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectedImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemImageDel = null;
  }
}
