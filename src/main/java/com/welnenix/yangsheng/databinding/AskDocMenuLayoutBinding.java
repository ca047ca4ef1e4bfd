/*
 * Binds the ask-doctor menu layout, whose LinearLayout root is itself the askDoctorAction view, so
 * there are no child lookups. Inflate creates the view tree and hands it to bind, which only
 * checks the root and casts it.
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

import java.util.Objects;

public final class AskDocMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout askDoctorAction;

  private AskDocMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout askDoctorAction) {
    this.rootView = rootView;
    this.askDoctorAction = askDoctorAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskDocMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskDocMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.ask_doc_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskDocMenuLayoutBinding bind(@NonNull View rootView) {
    // Fails with a NullPointerException carrying the message rootView, because no id lookup exists
    // to report instead.
    Objects.requireNonNull(rootView, "rootView");

    // The root and askDoctorAction are one object, so the layout's root element must be a
    // LinearLayout, or this cast throws ClassCastException.
    LinearLayout askDoctorAction = (LinearLayout) rootView;

    return new AskDocMenuLayoutBinding((LinearLayout) rootView, askDoctorAction);
  }
}
