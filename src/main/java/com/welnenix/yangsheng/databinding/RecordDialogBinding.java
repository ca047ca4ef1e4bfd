/*
 * Binds the record_dialog layout, whose root is a RelativeLayout holding two ImageViews, a nested
 * RelativeLayout and a TextView, all required. inflate builds the tree and hands its root to bind.
 * bind finds the four children in field order and wraps them in an immutable holder, or throws a
 * NullPointerException naming the first missing ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the record_dialog layout file.
 */
public final class RecordDialogBinding implements ViewBinding {
  /**
   * A different object from layoutRecordMeter: this is the view passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageRecordMeterRecordDialog;

  @NonNull
  public final ImageView imageRecordRecordDialog;

  /**
   * Looked up under layout_record_meter; it is a child RelativeLayout, not the root returned by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout layoutRecordMeter;

  @NonNull
  public final TextView textTimeRecordDialog;

  /**
   * Field names follow the IDs bind looks up, so image_record_meter_recordDialog gives
   * imageRecordMeterRecordDialog, with the mixed-case part kept.
   */
  private RecordDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageRecordMeterRecordDialog,
      @NonNull ImageView imageRecordRecordDialog, @NonNull RelativeLayout layoutRecordMeter,
      @NonNull TextView textTimeRecordDialog) {
    this.rootView = rootView;
    this.imageRecordMeterRecordDialog = imageRecordMeterRecordDialog;
    this.imageRecordRecordDialog = imageRecordRecordDialog;
    this.layoutRecordMeter = layoutRecordMeter;
    this.textTimeRecordDialog = textTimeRecordDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters only; addView below requires it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.record_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // If the meter image is found but image_record_recordDialog is not, the second break fires and
    // layout_record_meter and text_time_recordDialog are never looked up.
    missingId: {
      id = R.id.image_record_meter_recordDialog;
      ImageView imageRecordMeterRecordDialog = rootView.findViewById(id);
      if (imageRecordMeterRecordDialog == null) {
        break missingId;
      }

      id = R.id.image_record_recordDialog;
      ImageView imageRecordRecordDialog = rootView.findViewById(id);
      if (imageRecordRecordDialog == null) {
        break missingId;
      }

      id = R.id.layout_record_meter;
      RelativeLayout layoutRecordMeter = rootView.findViewById(id);
      if (layoutRecordMeter == null) {
        break missingId;
      }

      id = R.id.text_time_recordDialog;
      TextView textTimeRecordDialog = rootView.findViewById(id);
      if (textTimeRecordDialog == null) {
        break missingId;
      }

      return new RecordDialogBinding((RelativeLayout) rootView, imageRecordMeterRecordDialog,
          imageRecordRecordDialog, layoutRecordMeter, textTimeRecordDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
