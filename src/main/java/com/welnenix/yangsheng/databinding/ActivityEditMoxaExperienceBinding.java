/*
 * Binds the activity_edit_moxa_experience layout, a LinearLayout root containing an included
 * scroll view section and a select_image_layout container. Instead of storing the included view
 * itself, bind passes it to ScrollviewEditMoxaExpBinding.bind and keeps the nested binding, so
 * callers reach the included views through scrollviewEditMoxaExpLayout. Either both ids are found
 * and a binding is returned, or NullPointerException names the first missing one.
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

public final class ActivityEditMoxaExperienceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included layout, created from the view with id
   * scrollview_edit_moxa_exp_layout.
   */
  @NonNull
  public final ScrollviewEditMoxaExpBinding scrollviewEditMoxaExpLayout;

  @NonNull
  public final LinearLayout selectImageLayout;

  private ActivityEditMoxaExperienceBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollviewEditMoxaExpBinding scrollviewEditMoxaExpLayout,
      @NonNull LinearLayout selectImageLayout) {
    this.rootView = rootView;
    this.scrollviewEditMoxaExpLayout = scrollviewEditMoxaExpLayout;
    this.selectImageLayout = selectImageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_moxa_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditMoxaExperienceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scrollview_edit_moxa_exp_layout;
      View scrollviewEditMoxaExpLayout = rootView.findViewById(id);
      if (scrollviewEditMoxaExpLayout == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested bind always receives a found view; it
      // runs before select_image_layout is looked up.
      ScrollviewEditMoxaExpBinding binding_scrollviewEditMoxaExpLayout = ScrollviewEditMoxaExpBinding.bind(scrollviewEditMoxaExpLayout);

      id = R.id.select_image_layout;
      LinearLayout selectImageLayout = (LinearLayout) rootView.findViewById(id);
      if (selectImageLayout == null) {
        break missingId;
      }

      return new ActivityEditMoxaExperienceBinding((LinearLayout) rootView,
          binding_scrollviewEditMoxaExpLayout, selectImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
