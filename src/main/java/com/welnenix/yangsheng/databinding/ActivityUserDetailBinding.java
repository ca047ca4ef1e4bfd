/*
 * Binds the activity_user_detail layout: a CircleImageView and two TextViews under a LinearLayout
 * root. inflate builds the tree and delegates to bind. bind resolves headview, userdesc and
 * username in that order and constructs the holder only when all three are found.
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

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;

public final class ActivityUserDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * CircleImageView comes from the easeui package rather than the platform. If the layout puts
   * another image class under this id, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView headview;

  @NonNull
  public final TextView userdesc;

  @NonNull
  public final TextView username;

  private ActivityUserDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView headview, @NonNull TextView userdesc, @NonNull TextView username) {
    this.rootView = rootView;
    this.headview = headview;
    this.userdesc = userdesc;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching waits for the flag. A true flag with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_user_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.headview;
      CircleImageView headview = rootView.findViewById(id);
      if (headview == null) {
        break missingId;
      }

      id = R.id.userdesc;
      TextView userdesc = rootView.findViewById(id);
      if (userdesc == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The root must be a LinearLayout. If headview and userdesc are present but username is
      // absent, control never gets here and the message names username.
      return new ActivityUserDetailBinding((LinearLayout) rootView, headview, userdesc, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
