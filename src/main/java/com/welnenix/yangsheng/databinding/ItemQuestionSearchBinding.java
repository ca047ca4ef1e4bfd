/*
 * Binds item_question_search, whose LinearLayout root is exposed twice (as rootView and as
 * itemSearchLayout), plus one required text view. inflate creates the tree and passes its root to
 * bind, which casts the root first and then looks up the text view.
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

/**
 * A view binding class for the layout: item_question_search.xml.
 */
public final class ItemQuestionSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; no separate view is looked up for it.
   */
  @NonNull
  public final LinearLayout itemSearchLayout;

  @NonNull
  public final TextView itemSearchTv;

  private ItemQuestionSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemSearchLayout, @NonNull TextView itemSearchTv) {
    this.rootView = rootView;
    this.itemSearchLayout = itemSearchLayout;
    this.itemSearchTv = itemSearchTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_question_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionSearchBinding bind(@NonNull View rootView) {
    // Only the text view lookup assigns id, so the error path always reports item_search_tv.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a LinearLayout throws
      // ClassCastException before id is assigned, so the NullPointerException path is never
      // reached in that case.
      LinearLayout itemSearchLayout = (LinearLayout) rootView;

      id = R.id.item_search_tv;
      TextView itemSearchTv = rootView.findViewById(id);
      if (itemSearchTv == null) {
        break missingId;
      }

      return new ItemQuestionSearchBinding((LinearLayout) rootView, itemSearchLayout, itemSearchTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
