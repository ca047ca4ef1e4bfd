/*
 * Binds the seven views of a DoctorSearchAdapter row to the holder's fields by id, and nulls them
 * again on unbind. The constructor looks up each id in the source view and casts it to the field's
 * type. ButterKnife's required lookup throws when an id is missing, and the quoted field name is
 * used in that error. unbind may run only once per binding, because it clears its own target
 * first.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class DoctorSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DoctorSearchAdapter.ViewHolder target;

  public DoctorSearchAdapter$ViewHolder_ViewBinding(DoctorSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemAvatorImg = Utils.findRequiredViewAsType(source, R.id.item_avator_img, "field 'itemAvatorImg'", ImageView.class);
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemAgeTv = Utils.findRequiredViewAsType(source, R.id.item_age_tv, "field 'itemAgeTv'", TextView.class);
    target.itemAnswerTagTv = Utils.findRequiredViewAsType(source, R.id.item_answer_tag_tv, "field 'itemAnswerTagTv'", TextView.class);
    target.itemChatContentTv = Utils.findRequiredViewAsType(source, R.id.item_chat_content_tv, "field 'itemChatContentTv'", TextView.class);
    target.itemChatTimeTv = Utils.findRequiredViewAsType(source, R.id.item_chat_time_tv, "field 'itemChatTimeTv'", TextView.class);
    target.itemAnswerRecordsLayout = Utils.findRequiredViewAsType(source, R.id.item_answer_records_layout, "field 'itemAnswerRecordsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DoctorSearchAdapter.ViewHolder target = this.target;
    // A cleared target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemAvatorImg = null;
    target.itemNameTv = null;
    target.itemAgeTv = null;
    target.itemAnswerTagTv = null;
    target.itemChatContentTv = null;
    target.itemChatTimeTv = null;
    target.itemAnswerRecordsLayout = null;
  }
}
