/*
 * Binds item_all_moxa_experience_tips. Its LinearLayout root also serves as the
 * allExperienceTipsLayout field, and one TextView is found by ID. bind casts the root once and
 * passes it into both constructor slots, so getRoot() and allExperienceTipsLayout return the same
 * object. Only the TextView can be missing.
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

public final class ItemAllMoxaExperienceTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind does no lookup for it, so this field cannot be the cause of a
   * missing-view error.
   */
  @NonNull
  public final LinearLayout allExperienceTipsLayout;

  @NonNull
  public final TextView allExperienceTipsTv;

  private ItemAllMoxaExperienceTipsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allExperienceTipsLayout, @NonNull TextView allExperienceTipsTv) {
    this.rootView = rootView;
    this.allExperienceTipsLayout = allExperienceTipsLayout;
    this.allExperienceTipsTv = allExperienceTipsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllMoxaExperienceTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllMoxaExperienceTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only sets layout params; attaching is done below.
    View root = inflater.inflate(R.layout.item_all_moxa_experience_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllMoxaExperienceTipsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    LinearLayout rootView_ = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException even when the TextView exists.
    int id;
    missingId: {
      id = R.id.all_experience_tips_tv;
      TextView allExperienceTipsTv = rootView.findViewById(id);
      if (allExperienceTipsTv == null) {
        break missingId;
      }

      // rootView_ fills two constructor slots: once as the root and once as the layout field.
      return new ItemAllMoxaExperienceTipsBinding(rootView_, rootView_, allExperienceTipsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
