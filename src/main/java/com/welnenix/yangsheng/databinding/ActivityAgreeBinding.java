/*
 * Binds a ScrollView screen with two Buttons, agree_button and no_agree_button, and a TextView
 * tv_disclaimer. bind looks them up in that order and returns the binding only if all three are
 * present. Otherwise it throws a NullPointerException naming the first missing one. inflate
 * decides whether to add the root to a parent and then defers to bind.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityAgreeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button noAgreeButton;

  @NonNull
  public final TextView tvDisclaimer;

  private ActivityAgreeBinding(@NonNull ScrollView rootView, @NonNull Button agreeButton,
      @NonNull Button noAgreeButton, @NonNull TextView tvDisclaimer) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.noAgreeButton = noAgreeButton;
    this.tvDisclaimer = tvDisclaimer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached during inflation, so parent only shapes the layout params; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_agree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If only tv_disclaimer is missing, both button lookups pass, id is R.id.tv_disclaimer at the
    // break, and the message names that entry.
    missingId: {
      id = R.id.agree_button;
      Button agreeButton = rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.no_agree_button;
      Button noAgreeButton = rootView.findViewById(id);
      if (noAgreeButton == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = rootView.findViewById(id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      // Reached only when all three views were found; a root that is not a ScrollView throws
      // ClassCastException.
      return new ActivityAgreeBinding((ScrollView) rootView, agreeButton, noAgreeButton,
          tvDisclaimer);
    }
    // getResourceName gives the id as package:id/entry, so a failure reports a readable name
    // instead of an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
