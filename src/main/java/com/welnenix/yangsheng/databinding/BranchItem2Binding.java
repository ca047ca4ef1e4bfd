/*
 * Typed holder for the branch_item2 layout: five child views, found once and exposed as final
 * fields next to the LinearLayout root. inflate builds the tree and delegates to bind, which is
 * also the entry point for a view inflated elsewhere.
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

public final class BranchItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView diseaseName;

  @NonNull
  public final LinearLayout layoutItemBranch;

  @NonNull
  public final ImageView returnRight;

  @NonNull
  public final TextView subContent;

  @NonNull
  public final View viewLineItemBranch;

  private BranchItem2Binding(@NonNull LinearLayout rootView, @NonNull TextView diseaseName,
      @NonNull LinearLayout layoutItemBranch, @NonNull ImageView returnRight,
      @NonNull TextView subContent, @NonNull View viewLineItemBranch) {
    this.rootView = rootView;
    this.diseaseName = diseaseName;
    this.layoutItemBranch = layoutItemBranch;
    this.returnRight = returnRight;
    this.subContent = subContent;
    this.viewLineItemBranch = viewLineItemBranch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container; the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the inflated root as the returned
    // view; with attachToRoot true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.branch_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchItem2Binding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Example: if sub_content is absent, diseaseName, layoutItemBranch and returnRight are found,
    // id ends as R.id.sub_content, and view_line_item_branch is never looked up.
    missingId: {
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

      id = R.id.return_right;
      ImageView returnRight = rootView.findViewById(id);
      if (returnRight == null) {
        break missingId;
      }

      id = R.id.sub_content;
      TextView subContent = rootView.findViewById(id);
      if (subContent == null) {
        break missingId;
      }

      id = R.id.view_line_item_branch;
      View viewLineItemBranch = rootView.findViewById(id);
      if (viewLineItemBranch == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root must also be a LinearLayout
      // for the cast.
      return new BranchItem2Binding((LinearLayout) rootView, diseaseName, layoutItemBranch,
          returnRight, subContent, viewLineItemBranch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
