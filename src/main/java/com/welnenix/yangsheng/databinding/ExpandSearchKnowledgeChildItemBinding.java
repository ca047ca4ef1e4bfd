/*
 * Wraps the expand_search_knowledge_child_item layout, a LinearLayout root with one title
 * TextView. inflate builds the layout from its resource and hands the root to bind, which can also
 * wrap an existing tree directly. The instance is created only after the title view is found, so
 * tvYsKnowledgeChildTitle is never null.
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

public final class ExpandSearchKnowledgeChildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvYsKnowledgeChildTitle;

  private ExpandSearchKnowledgeChildItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvYsKnowledgeChildTitle) {
    this.rootView = rootView;
    this.tvYsKnowledgeChildTitle = tvYsKnowledgeChildTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandSearchKnowledgeChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandSearchKnowledgeChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the LayoutParams here, and adding waits for the branch below, which
    // needs a non-null parent when attaching.
    View root = inflater.inflate(R.layout.expand_search_knowledge_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandSearchKnowledgeChildItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Only this id is required, so a failed lookup always reports tv_ys_knowledge_child_title by
      // its resource name.
      id = R.id.tv_ys_knowledge_child_title;
      TextView tvYsKnowledgeChildTitle = rootView.findViewById(id);
      if (tvYsKnowledgeChildTitle == null) {
        break missingId;
      }

      // ClassCastException results if rootView is any type other than LinearLayout.
      return new ExpandSearchKnowledgeChildItemBinding((LinearLayout) rootView,
          tvYsKnowledgeChildTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull field promise rather than passing a null view on to the
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
