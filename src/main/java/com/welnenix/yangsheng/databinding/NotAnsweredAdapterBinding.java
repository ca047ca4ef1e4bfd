/*
 * Binds the not_answered_adapter layout so callers reach its views through fields instead of
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds five required children by ID and stores them, with the root LinearLayout, in an immutable
 * holder. The constructor is private and bind throws on the first missing child, so every instance
 * has all six references set.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * This class contains a view-binding of the not_answered_adapter layout file.
 */
public final class NotAnsweredAdapterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so a layout whose top
   * element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView faceUser;

  @NonNull
  public final RelativeLayout itemNotAnswered;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView userIllnessInfo;

  @NonNull
  public final TextView userSexAge;

  /**
   * Reached only from bind, after every child has been found, so no argument is null here.
   */
  private NotAnsweredAdapterBinding(@NonNull LinearLayout rootView, @NonNull ImageView faceUser,
      @NonNull RelativeLayout itemNotAnswered, @NonNull TextView time,
      @NonNull TextView userIllnessInfo, @NonNull TextView userSexAge) {
    this.rootView = rootView;
    this.faceUser = faceUser;
    this.itemNotAnswered = itemNotAnswered;
    this.time = time;
    this.userIllnessInfo = userIllnessInfo;
    this.userSexAge = userSexAge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotAnsweredAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotAnsweredAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from parent without adding it; attaching happens separately below. When attachToParent is
    // true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.not_answered_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotAnsweredAdapterBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each id is assigned before its lookup, so after a break it still holds the ID that failed;
    // with time and user_sex_age both absent, the break at time fires first and the message names
    // time.
    missingId: {
      id = R.id.face_user;
      ImageView faceUser = rootView.findViewById(id);
      if (faceUser == null) {
        break missingId;
      }

      id = R.id.item_not_answered;
      RelativeLayout itemNotAnswered = rootView.findViewById(id);
      if (itemNotAnswered == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.user_illness_info;
      TextView userIllnessInfo = rootView.findViewById(id);
      if (userIllnessInfo == null) {
        break missingId;
      }

      id = R.id.user_sex_age;
      TextView userSexAge = rootView.findViewById(id);
      if (userSexAge == null) {
        break missingId;
      }

      return new NotAnsweredAdapterBinding((LinearLayout) rootView, faceUser, itemNotAnswered,
          time, userIllnessInfo, userSexAge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
