/*
 * Gives typed access to the task theme layout, a LinearLayout root with an icon ImageView and two
 * TextViews. inflate creates the view from the layout resource and passes it to bind. bind
 * resolves the three children by id and throws a NullPointerException naming the first one
 * missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class LayoutTaskThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageIconTaskTheme;

  @NonNull
  public final TextView textNameTaskTheme;

  @NonNull
  public final TextView textPublisherAndTimeTaskTheme;

  private LayoutTaskThemeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageIconTaskTheme, @NonNull TextView textNameTaskTheme,
      @NonNull TextView textPublisherAndTimeTaskTheme) {
    this.rootView = rootView;
    this.imageIconTaskTheme = imageIconTaskTheme;
    this.textNameTaskTheme = textNameTaskTheme;
    this.textPublisherAndTimeTaskTheme = textPublisherAndTimeTaskTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the result is detached and has no layout params
   * from a parent.
   */
  @NonNull
  public static LayoutTaskThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. When attachToParent is true the view is added below,
    // so parent must not be null then.
    View root = inflater.inflate(R.layout.layout_task_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskThemeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.image_icon_task_theme;
      ImageView imageIconTaskTheme = rootView.findViewById(id);
      if (imageIconTaskTheme == null) {
        break missingId;
      }

      id = R.id.text_name_task_theme;
      TextView textNameTaskTheme = rootView.findViewById(id);
      if (textNameTaskTheme == null) {
        break missingId;
      }

      // Checked last, so it is reported only when the icon and name views have both been found.
      id = R.id.text_publisher_and_time_task_theme;
      TextView textPublisherAndTimeTaskTheme = rootView.findViewById(id);
      if (textPublisherAndTimeTaskTheme == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, after all three lookups have
      // succeeded.
      return new LayoutTaskThemeBinding((LinearLayout) rootView, imageIconTaskTheme,
          textNameTaskTheme, textPublisherAndTimeTaskTheme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
