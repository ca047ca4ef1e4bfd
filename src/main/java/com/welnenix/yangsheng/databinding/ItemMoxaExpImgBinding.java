/*
 * Wraps the single image view that forms the whole item_moxa_exp_img layout, so callers get a
 * typed handle without any lookup. The inflate overloads create the view and pass it to bind. bind
 * casts the root and stores it twice, once as the root and once as the named image field, so both
 * point at the same object.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

/**
 * A view binding class for the layout: item_moxa_exp_img.xml.
 */
public final class ItemMoxaExpImgBinding implements ViewBinding {
  @NonNull
  private final com.welnenix.yangsheng.view.RemoteImageView2 rootView;

  /**
   * Same instance as rootView, because the layout has no child views to look up.
   */
  @NonNull
  public final com.welnenix.yangsheng.view.RemoteImageView2 itemMoxaExpImg;

  private ItemMoxaExpImgBinding(@NonNull com.welnenix.yangsheng.view.RemoteImageView2 rootView,
      @NonNull com.welnenix.yangsheng.view.RemoteImageView2 itemMoxaExpImg) {
    this.rootView = rootView;
    this.itemMoxaExpImg = itemMoxaExpImg;
  }

  @Override
  @NonNull
  public com.welnenix.yangsheng.view.RemoteImageView2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoxaExpImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoxaExpImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. Attaching is done
    // separately below, so it happens only when asked.
    View root = inflater.inflate(R.layout.item_moxa_exp_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoxaExpImgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    com.welnenix.yangsheng.view.RemoteImageView2 itemMoxaExpImg = (com.welnenix.yangsheng.view.RemoteImageView2) rootView;

    return new ItemMoxaExpImgBinding((com.welnenix.yangsheng.view.RemoteImageView2) rootView, itemMoxaExpImg);
  }
}
