/*
 * Binds the case_list_page layout, exposing its ListView case_list next to the LinearLayout root.
 * inflate builds the tree and bind checks that the list exists before building the immutable
 * holder.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class CaseListPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView caseList;

  private CaseListPageBinding(@NonNull LinearLayout rootView, @NonNull ListView caseList) {
    this.rootView = rootView;
    this.caseList = caseList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaseListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaseListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView below attaches when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.case_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaseListPageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Only one required view, so a failure always names case_list.
    missingId: {
      id = R.id.case_list;
      ListView caseList = rootView.findViewById(id);
      if (caseList == null) {
        break missingId;
      }

      // The layout root itself must be a LinearLayout or this cast throws.
      return new CaseListPageBinding((LinearLayout) rootView, caseList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
