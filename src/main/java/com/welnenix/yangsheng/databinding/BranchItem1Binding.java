/*
 * Wraps the branch_item1 layout so callers reach its four child views through typed final fields.
 * An inflate overload builds the tree, then bind resolves each required child by id and hands
 * them, with the root, to the private constructor; no field changes afterwards.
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

public final class BranchItem1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dashLine;

  @NonNull
  public final ImageView diseaseImg;

  @NonNull
  public final TextView diseaseName;

  @NonNull
  public final LinearLayout layoutItemBranch;

  private BranchItem1Binding(@NonNull LinearLayout rootView, @NonNull View dashLine,
      @NonNull ImageView diseaseImg, @NonNull TextView diseaseName,
      @NonNull LinearLayout layoutItemBranch) {
    this.rootView = rootView;
    this.dashLine = dashLine;
    this.diseaseImg = diseaseImg;
    this.diseaseName = diseaseName;
    this.layoutItemBranch = layoutItemBranch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; attaching happens in
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.branch_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchItem1Binding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so only one absent view is ever
    // reported.
    missingId: {
      id = R.id.dash_line;
      View dashLine = rootView.findViewById(id);
      if (dashLine == null) {
        break missingId;
      }

      id = R.id.disease_img;
      ImageView diseaseImg = rootView.findViewById(id);
      if (diseaseImg == null) {
        break missingId;
      }

      id = R.id.disease_name;
      TextView diseaseName = rootView.findViewById(id);
      if (diseaseName == null) {
        break missingId;
      }

      id = R.id.layout_item_branch;
      LinearLayout layoutItemBranch = rootView.findViewById(id);
      if (layoutItemBranch == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown even though every lookup passed.
      return new BranchItem1Binding((LinearLayout) rootView, dashLine, diseaseImg, diseaseName,
          layoutItemBranch);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
