/*
 * Holds the branch_viewpager_item layout's two RecyclerViews, branch and branchDetail, together
 * with its LinearLayout root. inflate builds the tree and hands it to bind, which finds both lists
 * by id; the binding only keeps references and sets up no adapters or layout managers.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class BranchViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView branch;

  @NonNull
  public final RecyclerView branchDetail;

  private BranchViewpagerItemBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView branch,
      @NonNull RecyclerView branchDetail) {
    this.rootView = rootView;
    this.branch = branch;
    this.branchDetail = branchDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the root has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.branch_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchViewpagerItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // branch is checked before branch_detail, so if both are absent the exception names branch.
    missingId: {
      id = R.id.branch;
      RecyclerView branch = rootView.findViewById(id);
      if (branch == null) {
        break missingId;
      }

      id = R.id.branch_detail;
      RecyclerView branchDetail = rootView.findViewById(id);
      if (branchDetail == null) {
        break missingId;
      }

      // Both RecyclerViews are non-null here; the root cast needs the layout's top element to be a
      // LinearLayout.
      return new BranchViewpagerItemBinding((LinearLayout) rootView, branch, branchDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
