/*
 * Binds the common_picker_dialog layout: a cancel TextView, a com.shawnlin.numberpicker
 * NumberPicker and a title TextView, plus the LinearLayout root exposed twice, as the root and as
 * layContainer. inflate builds the tree and bind resolves the three children by id before
 * constructing the holder.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class CommonPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final NumberPicker commonPicker;

  /**
   * Always the same object as the root; bind assigns it from rootView instead of a lookup.
   */
  @NonNull
  public final LinearLayout layContainer;

  @NonNull
  public final TextView pickerTitle;

  private CommonPickerDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull NumberPicker commonPicker, @NonNull LinearLayout layContainer,
      @NonNull TextView pickerTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.commonPicker = commonPicker;
    this.layContainer = layContainer;
    this.pickerTitle = pickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonPickerDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.common_picker;
      NumberPicker commonPicker = rootView.findViewById(id);
      if (commonPicker == null) {
        break missingId;
      }

      // layContainer is the root cast to LinearLayout, not a lookup, so it can never trigger the
      // missing-view path; a root of another class throws ClassCastException here, before
      // picker_title is searched.
      LinearLayout layContainer = (LinearLayout) rootView;

      id = R.id.picker_title;
      TextView pickerTitle = rootView.findViewById(id);
      if (pickerTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layContainer.
      return new CommonPickerDialogBinding((LinearLayout) rootView, btnCancel, commonPicker,
          layContainer, pickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
