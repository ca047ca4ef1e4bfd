/*
 * Holds the single photo view of the activity_preview_jingluo layout together with its
 * RelativeLayout root. inflate builds the layout and hands the root to bind. bind looks up the one
 * required view and throws if it is absent; otherwise it wraps the root and that view in a new
 * binding.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.welnenix.yangsheng.R;

public final class ActivityPreviewJingluoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EasePhotoView largeImagePreviewJingluo;

  /**
   * Private, so instances come only from bind, after the view has passed its null check.
   */
  private ActivityPreviewJingluoBinding(@NonNull RelativeLayout rootView,
      @NonNull EasePhotoView largeImagePreviewJingluo) {
    this.rootView = rootView;
    this.largeImagePreviewJingluo = largeImagePreviewJingluo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewJingluoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewJingluoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true it must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_preview_jingluo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewJingluoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view if it is missing.
    int id;
    missingId: {
      id = R.id.large_image_preview_jingluo;
      EasePhotoView largeImagePreviewJingluo = rootView.findViewById(id);
      if (largeImagePreviewJingluo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityPreviewJingluoBinding((RelativeLayout) rootView,
          largeImagePreviewJingluo);
    }
    // Only one id is ever checked, so reaching this line means large_image_preview_jingluo was not
    // found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
