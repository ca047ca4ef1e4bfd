/*
 * Binds the activity_demo layout, exposing its RelativeLayout root, a button and an EditText. bind
 * checks btn_say_hi and then et. It returns a binding only when both exist, and otherwise throws
 * NullPointerException with the name of the first absent id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityDemoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSayHi;

  @NonNull
  public final EditText et;

  private ActivityDemoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSayHi,
      @NonNull EditText et) {
    this.rootView = rootView;
    this.btnSayHi = btnSayHi;
    this.et = et;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), so the returned root is not attached to any
   * parent.
   */
  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the exception below reports the id that failed rather than
    // the last one assigned.
    int id;
    missingId: {
      id = R.id.btn_say_hi;
      Button btnSayHi = (Button) rootView.findViewById(id);
      if (btnSayHi == null) {
        break missingId;
      }

      id = R.id.et;
      EditText et = (EditText) rootView.findViewById(id);
      if (et == null) {
        break missingId;
      }

      return new ActivityDemoBinding((RelativeLayout) rootView, btnSayHi, et);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
