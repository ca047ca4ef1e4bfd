/*
 * Binds a LinearLayout screen holding one EditText found by id. Both inflate overloads end in
 * bind, which either returns the binding or throws a NullPointerException naming the missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityAddEditModelTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edittext;

  private ActivityAddEditModelTextBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edittext) {
    this.rootView = rootView;
    this.edittext = edittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddEditModelTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEditModelTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached here; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_edit_model_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddEditModelTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With only one required view, a break can mean only that R.id.edittext was not found under
    // the root.
    missingId: {
      id = R.id.edittext;
      EditText edittext = rootView.findViewById(id);
      if (edittext == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new ActivityAddEditModelTextBinding((LinearLayout) rootView, edittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
