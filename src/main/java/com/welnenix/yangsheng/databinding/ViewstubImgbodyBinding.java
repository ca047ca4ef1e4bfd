/*
 * Inflates or binds the viewstub_imgbody layout, a LinearLayout root holding one MultiImageView,
 * and exposes that view as a field. bind looks up the single child by ID and either returns the
 * holder or throws, naming the absent ID. Both inflate overloads end in bind.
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
import com.view.MultiImageView;

public final class ViewstubImgbodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MultiImageView multiImagView;

  private ViewstubImgbodyBinding(@NonNull LinearLayout rootView,
      @NonNull MultiImageView multiImagView) {
    this.rootView = rootView;
    this.multiImagView = multiImagView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewstubImgbodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewstubImgbodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachment, if asked for, is done afterwards so bind gets
    // the layout root, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.viewstub_imgbody, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewstubImgbodyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.multiImagView;
      MultiImageView multiImagView = rootView.findViewById(id);
      if (multiImagView == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded; the cast fails if rootView is not a LinearLayout.
      return new ViewstubImgbodyBinding((LinearLayout) rootView, multiImagView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
