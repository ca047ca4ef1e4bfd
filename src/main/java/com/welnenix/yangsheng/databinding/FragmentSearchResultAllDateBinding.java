/*
 * Binds the fragment_search_result_all_date layout, whose LinearLayout root holds an included
 * layout found under the empty_view ID. That child is wrapped in its own EmptyViewBinding, so its
 * views are reached through the nested binding rather than through fields here. Both inflate
 * overloads feed bind, and bind throws if the included view is absent.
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

public final class FragmentSearchResultAllDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyViewBinding emptyView;

  private FragmentSearchResultAllDateBinding(@NonNull LinearLayout rootView,
      @NonNull EmptyViewBinding emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultAllDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultAllDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_result_all_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultAllDateBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.empty_view;
      // Looked up as a plain View because the nested binding, not this class, handles the types
      // inside the included layout.
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }
      // Any exception thrown by EmptyViewBinding.bind surfaces from here, before the root cast on
      // the next line.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      return new FragmentSearchResultAllDateBinding((LinearLayout) rootView, binding_emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
