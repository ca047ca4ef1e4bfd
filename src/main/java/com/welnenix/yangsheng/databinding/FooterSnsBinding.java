/*
 * Wraps the footer_sns layout. The root is a LinearLayout, and no child ids are bound, so any
 * children can be reached only through getRoot. inflate loads the layout and passes it to bind,
 * which checks the root for null and casts it.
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

public final class FooterSnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FooterSnsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterSnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout's own LinearLayout, which
    // the cast in bind depends on.
    View root = inflater.inflate(R.layout.footer_sns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterSnsBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, because casting null would otherwise produce a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterSnsBinding((LinearLayout) rootView);
  }
}
