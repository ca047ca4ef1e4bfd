/*
 * Binds activity_select_treat_plan: a FrameLayout with ID container, plus a second view that is
 * exposed through its own SearchLayoutCommonBinding rather than as a raw View. bind finds both by
 * ID, builds the nested binding from the second view, then wraps everything with the LinearLayout
 * root.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivitySelectTreatPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * The views under select_treat_plane_search_layout are reached through this nested binding's own
   * fields.
   */
  @NonNull
  public final SearchLayoutCommonBinding selectTreatPlaneSearchLayout;

  private ActivitySelectTreatPlanBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container,
      @NonNull SearchLayoutCommonBinding selectTreatPlaneSearchLayout) {
    this.rootView = rootView;
    this.container = container;
    this.selectTreatPlaneSearchLayout = selectTreatPlaneSearchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTreatPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTreatPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_treat_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTreatPlanBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.select_treat_plane_search_layout;
      // Looked up as a plain View with no cast; its concrete type is left to
      // SearchLayoutCommonBinding.bind.
      View selectTreatPlaneSearchLayout = rootView.findViewById(id);
      if (selectTreatPlaneSearchLayout == null) {
        break missingId;
      }
      // Runs only after the view was found, so id still names select_treat_plane_search_layout.
      // Any exception thrown inside the nested bind leaves this method directly and never reaches
      // the missing-ID message below.
      SearchLayoutCommonBinding binding_selectTreatPlaneSearchLayout = SearchLayoutCommonBinding.bind(selectTreatPlaneSearchLayout);

      return new ActivitySelectTreatPlanBinding((LinearLayout) rootView, container,
          binding_selectTreatPlaneSearchLayout);
    }
    // Only the two direct lookups above can lead here; failures in the nested binding do not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
