/*
 * Inflates or binds the wheel_dialog_vertical layout and holds typed references to two TextViews
 * and a WheelViewVertical under a LinearLayout root. Callers use an inflate overload, which passes
 * the new root to bind, or call bind on a view they inflated themselves. bind checks tv_cancel,
 * tv_sure and wheel_view in that order and stops at the first one absent.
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
import com.welnenix.yangsheng.widget.WheelViewVertical;

public final class WheelDialogVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final WheelViewVertical wheelView;

  private WheelDialogVerticalBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvSure, @NonNull WheelViewVertical wheelView) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvSure = tvSure;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelDialogVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WheelDialogVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view is added by hand below so that bind always sees
    // this layout's root. attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.wheel_dialog_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelDialogVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.wheel_view;
      WheelViewVertical wheelView = rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      return new WheelDialogVerticalBinding((LinearLayout) rootView, tvCancel, tvSure, wheelView);
    }
    // id holds the last lookup tried, so if tv_sure is absent the message carries its full
    // resource name as returned by getResourceName, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
