/*
 * Holds typed references to the views of the activity_preview_image layout: a custom photo pager,
 * a row for dot indicators, a bottom bar and a label. The inflate methods inflate the layout and
 * pass its root to bind. bind looks up the four views that need an id and throws on the first
 * missing one. The root itself also fills the layoutPreviewImage field.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.PhotoViewPager;

public final class ActivityPreviewImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutDotGroupPhotoview;

  /**
   * Same object as rootView; bind takes it from the root without any lookup.
   */
  @NonNull
  public final RelativeLayout layoutPreviewImage;

  @NonNull
  public final TextView textIsChecked;

  @NonNull
  public final PhotoViewPager viewpagePhotoview;

  private ActivityPreviewImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutBottom, @NonNull LinearLayout layoutDotGroupPhotoview,
      @NonNull RelativeLayout layoutPreviewImage, @NonNull TextView textIsChecked,
      @NonNull PhotoViewPager viewpagePhotoview) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
    this.layoutDotGroupPhotoview = layoutDotGroupPhotoview;
    this.layoutPreviewImage = layoutPreviewImage;
    this.textIsChecked = textIsChecked;
    this.viewpagePhotoview = viewpagePhotoview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so parent only supplies layout params, then attaches by hand; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.layout_bottom;
      RelativeLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_dot_group_photoview;
      LinearLayout layoutDotGroupPhotoview = rootView.findViewById(id);
      if (layoutDotGroupPhotoview == null) {
        break missingId;
      }

      // Taken straight from the root, so this step cannot fail on a missing view and leaves id
      // unchanged; the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout layoutPreviewImage = (RelativeLayout) rootView;

      id = R.id.text_is_checked;
      TextView textIsChecked = rootView.findViewById(id);
      if (textIsChecked == null) {
        break missingId;
      }

      // A view of a class other than PhotoViewPager at viewpage_photoview throws
      // ClassCastException at this assignment rather than reaching the null check.
      id = R.id.viewpage_photoview;
      PhotoViewPager viewpagePhotoview = rootView.findViewById(id);
      if (viewpagePhotoview == null) {
        break missingId;
      }

      return new ActivityPreviewImageBinding((RelativeLayout) rootView, layoutBottom,
          layoutDotGroupPhotoview, layoutPreviewImage, textIsChecked, viewpagePhotoview);
    }
    // Example: if only text_is_checked is absent, id holds R.id.text_is_checked,
    // viewpage_photoview is never looked up, and the message names text_is_checked in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
