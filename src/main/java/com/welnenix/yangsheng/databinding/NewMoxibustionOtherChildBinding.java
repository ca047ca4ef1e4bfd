/*
 * Binds the new_moxibustion_other_child layout: a LinearLayout root containing an ImageView
 * (newOtherImg) and a TextView (newOtherText). The inflate overloads build the tree and hand it to
 * bind. bind looks up the image and then the text by id. It returns a binding when both are
 * present and otherwise throws naming the first missing id.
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

public final class NewMoxibustionOtherChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView newOtherImg;

  @NonNull
  public final TextView newOtherText;

  /**
   * Only bind calls this, after both children have been found, so neither field is null.
   */
  private NewMoxibustionOtherChildBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView newOtherImg, @NonNull TextView newOtherText) {
    this.rootView = rootView;
    this.newOtherImg = newOtherImg;
    this.newOtherText = newOtherText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMoxibustionOtherChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's own layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMoxibustionOtherChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. Attaching happens separately below, so the view is
    // added once.
    View root = inflater.inflate(R.layout.new_moxibustion_other_child, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMoxibustionOtherChildBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // new_other_img is looked up first, so a layout missing both children reports it.
      id = R.id.new_other_img;
      ImageView newOtherImg = rootView.findViewById(id);
      if (newOtherImg == null) {
        break missingId;
      }

      id = R.id.new_other_text;
      TextView newOtherText = rootView.findViewById(id);
      if (newOtherText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new NewMoxibustionOtherChildBinding((LinearLayout) rootView, newOtherImg,
          newOtherText);
    }
    // Resolves the missing id, new_other_img or new_other_text, to its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
