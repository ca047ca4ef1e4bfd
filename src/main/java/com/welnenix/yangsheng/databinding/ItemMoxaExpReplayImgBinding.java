/*
 * Binding for item_moxa_exp_replay_img, whose root is a LinearLayout and which exposes no child
 * views. inflate creates the layout and hands it to bind, which only checks for null and casts the
 * root.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * A view binding class for the layout: item_moxa_exp_replay_img.xml.
 */
public final class ItemMoxaExpReplayImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemMoxaExpReplayImgBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoxaExpReplayImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoxaExpReplayImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_moxa_exp_replay_img, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoxaExpReplayImgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new ItemMoxaExpReplayImgBinding((LinearLayout) rootView);
  }
}
