/*
 * Binds the activity_not_answered layout: a LinearLayout root with two Buttons, a LinearLayout and
 * two TextViews. inflate produces the tree, optionally attaches it, then defers to bind. bind
 * checks back_not_answered, btn_refresh, content, not_answered_title and tip_not_answered in that
 * order, and builds the binding only when all five are found. Any absent view stops the checks and
 * raises a NullPointerException carrying its resource name.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityNotAnsweredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backNotAnswered;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView notAnsweredTitle;

  @NonNull
  public final TextView tipNotAnswered;

  /**
   * Both Buttons share a type, and so do both TextViews. Swapping two of them in this argument
   * list would still compile but wire the wrong views to the fields.
   */
  private ActivityNotAnsweredBinding(@NonNull LinearLayout rootView,
      @NonNull Button backNotAnswered, @NonNull Button btnRefresh, @NonNull LinearLayout content,
      @NonNull TextView notAnsweredTitle, @NonNull TextView tipNotAnswered) {
    this.rootView = rootView;
    this.backNotAnswered = backNotAnswered;
    this.btnRefresh = btnRefresh;
    this.content = content;
    this.notAnsweredTitle = notAnsweredTitle;
    this.tipNotAnswered = tipNotAnswered;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotAnsweredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotAnsweredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only while attachToParent is false; otherwise addView is called on
    // null.
    View root = inflater.inflate(R.layout.activity_not_answered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotAnsweredBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.back_not_answered;
      Button backNotAnswered = rootView.findViewById(id);
      if (backNotAnswered == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.content;
      // findViewById checks the root itself before its descendants, so this returns the first view
      // in the tree that carries the content id.
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.not_answered_title;
      TextView notAnsweredTitle = rootView.findViewById(id);
      if (notAnsweredTitle == null) {
        break missingId;
      }

      id = R.id.tip_not_answered;
      TextView tipNotAnswered = rootView.findViewById(id);
      if (tipNotAnswered == null) {
        break missingId;
      }

      return new ActivityNotAnsweredBinding((LinearLayout) rootView, backNotAnswered, btnRefresh,
          content, notAnsweredTitle, tipNotAnswered);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
