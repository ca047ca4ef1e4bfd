/*
 * Connects the back image, nickname field and start button of the nickname layout to
 * EditUserNickNameFragment's fields by resource ID, throwing if any view is missing or has another
 * type. unbind sets those fields to null again.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.ClearEditText;

public class EditUserNickNameFragment_ViewBinding implements Unbinder {
  private EditUserNickNameFragment target;

  @UiThread
  public EditUserNickNameFragment_ViewBinding(EditUserNickNameFragment target, View source) {
    this.target = target;

    target.editUserNicknameBackImg = Utils.findRequiredViewAsType(source, R.id.edit_user_nickname_back_img, "field 'editUserNicknameBackImg'", ImageView.class);
    target.ctNickname = Utils.findRequiredViewAsType(source, R.id.ct_nickname, "field 'ctNickname'", ClearEditText.class);
    target.editUserStartApp = Utils.findRequiredViewAsType(source, R.id.edit_user_start_app, "field 'editUserStartApp'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNickNameFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserNicknameBackImg = null;
    target.ctNickname = null;
    target.editUserStartApp = null;
  }
}
