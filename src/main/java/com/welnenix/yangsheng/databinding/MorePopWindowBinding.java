/*
 * Binds the more_pop_window layout: a LinearLayout root containing two LinearLayout children,
 * addJiuyou and suggestFeedback. Both inflate overloads create the tree and pass it to bind. bind
 * finds the two children by id in order and either builds the binding or throws naming the missing
 * id. Callers reach each child through its public field, for example to attach click handling.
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

public final class MorePopWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addJiuyou;

  @NonNull
  public final LinearLayout suggestFeedback;

  /**
   * Reached only from bind, after both children have been found, so neither field is ever null.
   */
  private MorePopWindowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addJiuyou,
      @NonNull LinearLayout suggestFeedback) {
    this.rootView = rootView;
    this.addJiuyou = addJiuyou;
    this.suggestFeedback = suggestFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MorePopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MorePopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to produce layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.more_pop_window, parent, false);
    if (attachToParent) {
      // Assumes a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MorePopWindowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // add_jiuyou is looked up first, so if both children are missing the message names
      // add_jiuyou.
      id = R.id.add_jiuyou;
      LinearLayout addJiuyou = rootView.findViewById(id);
      if (addJiuyou == null) {
        break missingId;
      }

      id = R.id.suggest_feedback;
      LinearLayout suggestFeedback = rootView.findViewById(id);
      if (suggestFeedback == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout. Another type fails with ClassCastException.
      return new MorePopWindowBinding((LinearLayout) rootView, addJiuyou, suggestFeedback);
    }
    // Converts the numeric id into its package:id/name form so the message shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
