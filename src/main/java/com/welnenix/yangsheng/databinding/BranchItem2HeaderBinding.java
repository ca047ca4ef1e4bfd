/*
 * Binds the branch_item2_header layout, whose single required child, disease_class, is exposed as
 * a TextView beside the LinearLayout root. inflate creates the tree and passes it to bind, which
 * checks that the child exists before building the immutable holder.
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

public final class BranchItem2HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView diseaseClass;

  private BranchItem2HeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView diseaseClass) {
    this.rootView = rootView;
    this.diseaseClass = diseaseClass;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchItem2HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BranchItem2HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes layout params only; attachToParent decides whether addView
    // attaches the root, and a null parent with true fails there.
    View root = inflater.inflate(R.layout.branch_item2_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchItem2HeaderBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // With one lookup, any failure here always reports disease_class.
    missingId: {
      id = R.id.disease_class;
      TextView diseaseClass = rootView.findViewById(id);
      if (diseaseClass == null) {
        break missingId;
      }

      // The root view itself must be a LinearLayout for this cast to succeed.
      return new BranchItem2HeaderBinding((LinearLayout) rootView, diseaseClass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
