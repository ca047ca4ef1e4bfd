/*
 * Typed access to the case_list_adapter layout: four TextViews, a RelativeLayout container and a
 * plain View separator, with a LinearLayout root. Construction goes through inflate, which defers
 * to bind; bind resolves six ids in a fixed order and builds the holder only when all six exist.
 * Fields are final, so a binding stays tied to the view it was bound to.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class CaseListAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caseDemo;

  @NonNull
  public final TextView dateCase;

  @NonNull
  public final TextView displayAll;

  @NonNull
  public final RelativeLayout itemCaseList;

  @NonNull
  public final View lineCase;

  @NonNull
  public final TextView userIllnessCase;

  private CaseListAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView caseDemo,
      @NonNull TextView dateCase, @NonNull TextView displayAll,
      @NonNull RelativeLayout itemCaseList, @NonNull View lineCase,
      @NonNull TextView userIllnessCase) {
    this.rootView = rootView;
    this.caseDemo = caseDemo;
    this.dateCase = dateCase;
    this.displayAll = displayAll;
    this.itemCaseList = itemCaseList;
    this.lineCase = lineCase;
    this.userIllnessCase = userIllnessCase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaseListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the root is created with no container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaseListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root rather than the parent; attaching, if
    // asked for, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.case_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaseListAdapterBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Example: a layout lacking display_all passes case_demo and date_case, sets id to
    // R.id.display_all and breaks, so the message names display_all; item_case_list onward is
    // never searched.
    missingId: {
      id = R.id.case_demo;
      TextView caseDemo = rootView.findViewById(id);
      if (caseDemo == null) {
        break missingId;
      }

      id = R.id.date_case;
      TextView dateCase = rootView.findViewById(id);
      if (dateCase == null) {
        break missingId;
      }

      id = R.id.display_all;
      TextView displayAll = rootView.findViewById(id);
      if (displayAll == null) {
        break missingId;
      }

      id = R.id.item_case_list;
      RelativeLayout itemCaseList = rootView.findViewById(id);
      if (itemCaseList == null) {
        break missingId;
      }

      id = R.id.line_case;
      // Declared as View, so a view of any class carrying line_case satisfies the lookup.
      View lineCase = rootView.findViewById(id);
      if (lineCase == null) {
        break missingId;
      }

      id = R.id.user_illness_case;
      TextView userIllnessCase = rootView.findViewById(id);
      if (userIllnessCase == null) {
        break missingId;
      }

      // Reached only after six non-null lookups; the root cast needs a LinearLayout.
      return new CaseListAdapterBinding((LinearLayout) rootView, caseDemo, dateCase, displayAll,
          itemCaseList, lineCase, userIllnessCase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
