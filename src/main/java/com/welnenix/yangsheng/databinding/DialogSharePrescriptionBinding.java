/*
 * Holds the views of a LinearLayout-rooted layout: one label for a prescription name and four
 * share-target labels, all TextViews. The inflate overloads delegate to bind. bind resolves the
 * five TextViews by id one after another, stops at the first absent one and throws an exception
 * naming it. Otherwise it returns a binding whose public final fields give callers direct access
 * to each view. The binding keeps no state beyond these references.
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

public final class DialogSharePrescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareFriendsCircleTv;

  @NonNull
  public final TextView sharePrescriptionNameTv;

  @NonNull
  public final TextView shareQqTv;

  @NonNull
  public final TextView shareQzoneTv;

  @NonNull
  public final TextView shareWechatTv;

  private DialogSharePrescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shareFriendsCircleTv, @NonNull TextView sharePrescriptionNameTv,
      @NonNull TextView shareQqTv, @NonNull TextView shareQzoneTv,
      @NonNull TextView shareWechatTv) {
    this.rootView = rootView;
    this.shareFriendsCircleTv = shareFriendsCircleTv;
    this.sharePrescriptionNameTv = sharePrescriptionNameTv;
    this.shareQqTv = shareQqTv;
    this.shareQzoneTv = shareQzoneTv;
    this.shareWechatTv = shareWechatTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSharePrescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes wait until the
    // view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSharePrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params. The
    // explicit addView attaches it only on request, and a null parent with attachToParent true
    // fails there.
    View root = inflater.inflate(R.layout.dialog_share_prescription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharePrescriptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The label lets any failed lookup skip the rest of the block and the constructor call,
    // jumping straight to the throw below.
    missingId: {
      id = R.id.share_friends_circle_tv;
      // A view with a matching id that is not a TextView raises ClassCastException instead of the
      // missing-view exception.
      TextView shareFriendsCircleTv = (TextView) rootView.findViewById(id);
      if (shareFriendsCircleTv == null) {
        break missingId;
      }

      id = R.id.share_prescription_name_tv;
      TextView sharePrescriptionNameTv = (TextView) rootView.findViewById(id);
      if (sharePrescriptionNameTv == null) {
        break missingId;
      }

      id = R.id.share_qq_tv;
      TextView shareQqTv = (TextView) rootView.findViewById(id);
      if (shareQqTv == null) {
        break missingId;
      }

      // Lookups run in the order written. If share_qq_tv and share_qzone_tv are both absent, only
      // share_qq_tv is named in the exception.
      id = R.id.share_qzone_tv;
      TextView shareQzoneTv = (TextView) rootView.findViewById(id);
      if (shareQzoneTv == null) {
        break missingId;
      }

      id = R.id.share_wechat_tv;
      TextView shareWechatTv = (TextView) rootView.findViewById(id);
      if (shareWechatTv == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast here requires the root itself to be
      // a LinearLayout.
      return new DialogSharePrescriptionBinding((LinearLayout) rootView, shareFriendsCircleTv,
          sharePrescriptionNameTv, shareQqTv, shareQzoneTv, shareWechatTv);
    }
    // id still holds the value set just before the failing lookup, so the message names the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
