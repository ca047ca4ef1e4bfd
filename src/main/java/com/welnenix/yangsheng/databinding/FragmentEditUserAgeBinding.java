/*
 * Holds typed references to the views of the fragment_edit_user_age layout, so callers can reach
 * them without doing their own lookups. Either inflate overload builds the view tree from that
 * layout and passes the root to bind. bind finds the two image buttons, the button and the
 * project's own GridView by ID, then wraps them with the root in a new instance. bind can also be
 * called on a tree that is already inflated; it throws if any of the four views is absent, and the
 * root must be a LinearLayout.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.GridView;

public final class FragmentEditUserAgeBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns this object, and every lookup in bind searches
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton editUserFemaleImgbtn;

  @NonNull
  public final ImageButton editUserMaleImgbtn;

  @NonNull
  public final Button editUserNextBtn;

  @NonNull
  public final GridView selectAgeGroup;

  private FragmentEditUserAgeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton editUserFemaleImgbtn, @NonNull ImageButton editUserMaleImgbtn,
      @NonNull Button editUserNextBtn, @NonNull GridView selectAgeGroup) {
    this.rootView = rootView;
    this.editUserFemaleImgbtn = editUserFemaleImgbtn;
    this.editUserMaleImgbtn = editUserMaleImgbtn;
    this.editUserNextBtn = editUserNextBtn;
    this.selectAgeGroup = selectAgeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done by hand below. Passing parent
    // still lets the inflater build layout params that match the container. When attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_edit_user_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserAgeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.edit_user_female_imgbtn;
      ImageButton editUserFemaleImgbtn = rootView.findViewById(id);
      if (editUserFemaleImgbtn == null) {
        break missingId;
      }

      id = R.id.edit_user_male_imgbtn;
      ImageButton editUserMaleImgbtn = rootView.findViewById(id);
      if (editUserMaleImgbtn == null) {
        break missingId;
      }

      id = R.id.edit_user_next_btn;
      Button editUserNextBtn = rootView.findViewById(id);
      if (editUserNextBtn == null) {
        break missingId;
      }

      id = R.id.select_age_group;
      // Each lookup assigns to a declared type, so a view carrying this ID that is not the
      // project's GridView fails with ClassCastException rather than with the missing-view error.
      GridView selectAgeGroup = rootView.findViewById(id);
      if (selectAgeGroup == null) {
        break missingId;
      }

      // This cast is reached only after all four lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentEditUserAgeBinding((LinearLayout) rootView, editUserFemaleImgbtn,
          editUserMaleImgbtn, editUserNextBtn, selectAgeGroup);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
