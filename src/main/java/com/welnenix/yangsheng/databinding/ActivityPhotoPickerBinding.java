/*
 * Holds typed references to the views of the activity_photo_picker layout, so callers reach them
 * without repeated lookups. The inflate methods inflate the layout and pass its root to bind.
 * Callers that already have a view tree call bind directly. bind finds every required view by id
 * and throws on the first one it cannot find, so a returned binding has all six views.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomTabBar;

  @NonNull
  public final TextView floderName;

  /**
   * Holds the stub itself; once the stub is inflated it removes itself from the hierarchy, so this
   * reference stops pointing at an attached view.
   */
  @NonNull
  public final ViewStub floderStub;

  @NonNull
  public final GridView photoGridview;

  @NonNull
  public final TextView photoNum;

  @NonNull
  public final TextView photoPriview;

  /**
   * Private, so instances come only from bind, which passes each view only after its null check;
   * the constructor itself checks nothing.
   */
  private ActivityPhotoPickerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomTabBar, @NonNull TextView floderName,
      @NonNull ViewStub floderStub, @NonNull GridView photoGridview,
      @NonNull TextView photoNum, @NonNull TextView photoPriview) {
    this.rootView = rootView;
    this.bottomTabBar = bottomTabBar;
    this.floderName = floderName;
    this.floderStub = floderStub;
    this.photoGridview = photoGridview;
    this.photoNum = photoNum;
    this.photoPriview = photoPriview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so parent only supplies layout params; attaching is done by hand so bind
    // receives the layout's own root. parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_tab_bar;
      RelativeLayout bottomTabBar = rootView.findViewById(id);
      if (bottomTabBar == null) {
        break missingId;
      }

      // Example: if bottom_tab_bar is found but floder_name is not, the block is left here with id
      // still holding R.id.floder_name, and floder_stub and the later ids are never looked up.
      id = R.id.floder_name;
      TextView floderName = rootView.findViewById(id);
      if (floderName == null) {
        break missingId;
      }

      id = R.id.floder_stub;
      ViewStub floderStub = rootView.findViewById(id);
      if (floderStub == null) {
        break missingId;
      }

      id = R.id.photo_gridview;
      GridView photoGridview = rootView.findViewById(id);
      if (photoGridview == null) {
        break missingId;
      }

      id = R.id.photo_num;
      TextView photoNum = rootView.findViewById(id);
      if (photoNum == null) {
        break missingId;
      }

      id = R.id.photo_priview;
      TextView photoPriview = rootView.findViewById(id);
      if (photoPriview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout; the null
      // checks above do not cover that case.
      return new ActivityPhotoPickerBinding((LinearLayout) rootView, bottomTabBar, floderName,
          floderStub, photoGridview, photoNum, photoPriview);
    }
    // getResourceName yields the package:type/entry form, so the message names the missing id
    // instead of its bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
