/*
 * Binds the age-group item layout, whose one required child is a radio button. Both inflate
 * overloads inflate item_edit_age_group and hand the root to bind, which returns the root and the
 * button as typed fields or throws if the button is absent.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemEditAgeGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton itemEditAgeGroup;

  private ItemEditAgeGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton itemEditAgeGroup) {
    this.rootView = rootView;
    this.itemEditAgeGroup = itemEditAgeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAgeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditAgeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; when attachToParent is true a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.item_edit_age_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditAgeGroupBinding bind(@NonNull View rootView) {
    // With only one view to check, the lookup and the failure path are written inline rather than
    // with a labelled block; the exception message names item_edit_age_group.
    RadioButton itemEditAgeGroup = rootView.findViewById(R.id.item_edit_age_group);
    if (itemEditAgeGroup == null) {
      String missingId = rootView.getResources().getResourceName(R.id.item_edit_age_group);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, otherwise this cast throws a ClassCastException after the
    // radio button was already found.
    return new ItemEditAgeGroupBinding((LinearLayout) rootView, itemEditAgeGroup);
  }
}
