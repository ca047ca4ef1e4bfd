/*
 * Wraps the camera screen's layout and gives typed references to its nine named child views plus
 * the RelativeLayout root. Both inflate methods end in bind, and a caller holding an already
 * inflated tree can call bind directly. bind looks up every view once, in a fixed order. It builds
 * the holder only when all of them are found, so a caller never receives a partly filled binding.
 * All fields are final and are set only through the private constructor, which only bind calls.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.camera.preview.CameraSurfaceView;

public final class ActivityCameraBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the RelativeLayout it was cast to; getRoot returns this same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnShutter;

  @NonNull
  public final CameraSurfaceView cameraSurfaceview;

  @NonNull
  public final TextView cancelCamera;

  @NonNull
  public final ImageView ivTongue;

  @NonNull
  public final ImageView previewIv;

  @NonNull
  public final TextView sureCamera;

  @NonNull
  public final ImageButton switchCamera;

  @NonNull
  public final RelativeLayout titleCamera;

  @NonNull
  public final TextView tongueTip;

  private ActivityCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnShutter,
      @NonNull CameraSurfaceView cameraSurfaceview, @NonNull TextView cancelCamera,
      @NonNull ImageView ivTongue, @NonNull ImageView previewIv, @NonNull TextView sureCamera,
      @NonNull ImageButton switchCamera, @NonNull RelativeLayout titleCamera,
      @NonNull TextView tongueTip) {
    this.rootView = rootView;
    this.btnShutter = btnShutter;
    this.cameraSurfaceview = cameraSurfaceview;
    this.cancelCamera = cancelCamera;
    this.ivTongue = ivTongue;
    this.previewIv = previewIv;
    this.sureCamera = sureCamera;
    this.switchCamera = switchCamera;
    this.titleCamera = titleCamera;
    this.tongueTip = tongueTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, and the returned
    // root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent to build the root's layout params
    // while still returning the layout's own root, not parent, which is the tree bind must search;
    // attaching is then done by hand. parent must be non-null whenever attachToParent is true,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // The lookups run in this order, so if both btn_shutter and tongue_tip are absent, the
      // exception names btn_shutter. Each cast also means a view with the right id but a different
      // type throws ClassCastException here instead of the missing-view error.
      id = R.id.btn_shutter;
      ImageButton btnShutter = (ImageButton) rootView.findViewById(id);
      if (btnShutter == null) {
        break missingId;
      }

      id = R.id.camera_surfaceview;
      CameraSurfaceView cameraSurfaceview = (CameraSurfaceView) rootView.findViewById(id);
      if (cameraSurfaceview == null) {
        break missingId;
      }

      id = R.id.cancel_camera;
      TextView cancelCamera = (TextView) rootView.findViewById(id);
      if (cancelCamera == null) {
        break missingId;
      }

      id = R.id.iv_tongue;
      ImageView ivTongue = (ImageView) rootView.findViewById(id);
      if (ivTongue == null) {
        break missingId;
      }

      id = R.id.preview_iv;
      ImageView previewIv = (ImageView) rootView.findViewById(id);
      if (previewIv == null) {
        break missingId;
      }

      id = R.id.sure_camera;
      TextView sureCamera = (TextView) rootView.findViewById(id);
      if (sureCamera == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      ImageButton switchCamera = (ImageButton) rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.title_camera;
      RelativeLayout titleCamera = (RelativeLayout) rootView.findViewById(id);
      if (titleCamera == null) {
        break missingId;
      }

      id = R.id.tongue_tip;
      TextView tongueTip = (TextView) rootView.findViewById(id);
      if (tongueTip == null) {
        break missingId;
      }

      // This cast requires the layout's root element to be a RelativeLayout; any other root type
      // fails with ClassCastException after all lookups succeed.
      return new ActivityCameraBinding((RelativeLayout) rootView, btnShutter, cameraSurfaceview,
          cancelCamera, ivTongue, previewIv, sureCamera, switchCamera, titleCamera, tongueTip);
    }
    // Reached only through a break, so id holds the first id that was not found; getResourceName
    // turns it into a full name ending in id/ plus the entry, for example id/camera_surfaceview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
