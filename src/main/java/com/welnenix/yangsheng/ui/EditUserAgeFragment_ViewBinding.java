/*
 * Connects the four views of the age layout to EditUserAgeFragment's fields by resource ID and
 * clears them again on unbind. Each lookup requires the view to exist with the stated type,
 * otherwise ButterKnife throws an exception naming the field.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class EditUserAgeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, and null afterwards.
   */
  private EditUserAgeFragment target;

  @UiThread
  public EditUserAgeFragment_ViewBinding(EditUserAgeFragment target, View source) {
    this.target = target;

    target.selectAgeGroup = Utils.findRequiredViewAsType(source, R.id.select_age_group, "field 'selectAgeGroup'", GridView.class);
    target.editUserNextBtn = Utils.findRequiredViewAsType(source, R.id.edit_user_next_btn, "field 'editUserNextBtn'", Button.class);
    target.editUserMaleImgbtn = Utils.findRequiredViewAsType(source, R.id.edit_user_male_imgbtn, "field 'editUserMaleImgbtn'", ImageButton.class);
    target.editUserFemaleImgbtn = Utils.findRequiredViewAsType(source, R.id.edit_user_female_imgbtn, "field 'editUserFemaleImgbtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserAgeFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAgeGroup = null;
    target.editUserNextBtn = null;
    target.editUserMaleImgbtn = null;
    target.editUserFemaleImgbtn = null;
  }
}
