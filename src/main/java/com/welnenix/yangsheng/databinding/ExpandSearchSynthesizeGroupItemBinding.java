/*
 * Wraps the expand_search_synthesize_group_item layout, a LinearLayout root with one title
 * TextView. inflate creates the views and passes the root on to bind, and callers with an existing
 * tree call bind themselves. The title lookup must succeed before construction, so
 * tvSearchSynthesizeTitle is always non-null on an instance.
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

public final class ExpandSearchSynthesizeGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSearchSynthesizeTitle;

  private ExpandSearchSynthesizeGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSearchSynthesizeTitle) {
    this.rootView = rootView;
    this.tvSearchSynthesizeTitle = tvSearchSynthesizeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandSearchSynthesizeGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandSearchSynthesizeGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the check below, so the view is added at most once, and only to a
    // non-null parent.
    View root = inflater.inflate(R.layout.expand_search_synthesize_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandSearchSynthesizeGroupItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // With one required id, a missing view always reports tv_search_synthesize_title.
      id = R.id.tv_search_synthesize_title;
      TextView tvSearchSynthesizeTitle = rootView.findViewById(id);
      if (tvSearchSynthesizeTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ExpandSearchSynthesizeGroupItemBinding((LinearLayout) rootView,
          tvSearchSynthesizeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing title is an error here, never a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
