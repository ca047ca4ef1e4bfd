/*
 * Binds the user message "more detail" layout, a LinearLayout root, to typed references for its
 * four TextViews. Inflate creates the view tree and hands it to bind. Bind finds each id in turn
 * and either builds the binding or throws a NullPointerException naming the first missing id.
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

public final class ActivityUserMsgMoreDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView fromContent;

  @NonNull
  public final TextView signature;

  @NonNull
  public final TextView signatureContent;

  /**
   * Private so that only bind can create an instance, and only after all four views were found.
   */
  private ActivityUserMsgMoreDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView from,
      @NonNull TextView fromContent, @NonNull TextView signature,
      @NonNull TextView signatureContent) {
    this.rootView = rootView;
    this.from = from;
    this.fromContent = fromContent;
    this.signature = signature;
    this.signatureContent = signatureContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserMsgMoreDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserMsgMoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout params apply. Attaching happens separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_msg_more_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserMsgMoreDetailBinding bind(@NonNull View rootView) {
    int id;
    // The id variable records the lookup in progress, so a break leaves it naming the missing view
    // for the message after this block.
    missingId: {
      id = R.id.from;
      TextView from = (TextView) rootView.findViewById(id);
      if (from == null) {
        break missingId;
      }

      id = R.id.from_content;
      TextView fromContent = (TextView) rootView.findViewById(id);
      if (fromContent == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = (TextView) rootView.findViewById(id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.signature_content;
      TextView signatureContent = (TextView) rootView.findViewById(id);
      if (signatureContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityUserMsgMoreDetailBinding((LinearLayout) rootView, from, fromContent,
          signature, signatureContent);
    }
    // For example, if from and from_content exist but signature does not, the message names the
    // signature id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
