/*
 * Gives typed access to the surface video layout: a RelativeLayout root with a button image, a
 * LoadingCircleView, a screenshot image and a SurfaceVideoView. bind looks up four of these by id
 * and throws a NullPointerException naming the first one not found. The container field is not
 * looked up; it is the root itself, cast again. inflate builds the view from the layout resource
 * and ends in bind.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.SurfaceVideoView;
import com.view.LoadingCircleView;

public final class LayoutSurfaceVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView surfaceVideoButton;

  /**
   * Holds the same object as rootView, because bind assigns it from a cast of the root rather than
   * from findViewById.
   */
  @NonNull
  public final RelativeLayout surfaceVideoContainer;

  @NonNull
  public final LoadingCircleView surfaceVideoProgress;

  @NonNull
  public final ImageView surfaceVideoScreenshot;

  @NonNull
  public final SurfaceVideoView surfaceVideoView;

  private LayoutSurfaceVideoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView surfaceVideoButton, @NonNull RelativeLayout surfaceVideoContainer,
      @NonNull LoadingCircleView surfaceVideoProgress, @NonNull ImageView surfaceVideoScreenshot,
      @NonNull SurfaceVideoView surfaceVideoView) {
    this.rootView = rootView;
    this.surfaceVideoButton = surfaceVideoButton;
    this.surfaceVideoContainer = surfaceVideoContainer;
    this.surfaceVideoProgress = surfaceVideoProgress;
    this.surfaceVideoScreenshot = surfaceVideoScreenshot;
    this.surfaceVideoView = surfaceVideoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSurfaceVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSurfaceVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here. When attachToParent is true the view is added by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_surface_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSurfaceVideoViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.surface_video_button;
      ImageView surfaceVideoButton = rootView.findViewById(id);
      if (surfaceVideoButton == null) {
        break missingId;
      }

      // The container needs no id check because it is the root. A root that is not a
      // RelativeLayout fails here with ClassCastException, before the later lookups run.
      RelativeLayout surfaceVideoContainer = (RelativeLayout) rootView;

      id = R.id.surface_video_progress;
      LoadingCircleView surfaceVideoProgress = rootView.findViewById(id);
      if (surfaceVideoProgress == null) {
        break missingId;
      }

      id = R.id.surface_video_screenshot;
      ImageView surfaceVideoScreenshot = rootView.findViewById(id);
      if (surfaceVideoScreenshot == null) {
        break missingId;
      }

      // This is the last lookup. If only this view is missing, id ends as R.id.surface_video_view
      // and that name goes into the exception.
      id = R.id.surface_video_view;
      SurfaceVideoView surfaceVideoView = rootView.findViewById(id);
      if (surfaceVideoView == null) {
        break missingId;
      }

      return new LayoutSurfaceVideoViewBinding((RelativeLayout) rootView, surfaceVideoButton,
          surfaceVideoContainer, surfaceVideoProgress, surfaceVideoScreenshot, surfaceVideoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
