/*
 * Binds the layout_head_contact layout, a LinearLayout containing an add-friend row, an included
 * search header, a tag container and a DotTextView. inflate builds the tree and hands it to bind.
 * bind resolves the children in order, wraps the search header in its own LayoutHeadSearchBinding,
 * and throws a NullPointerException naming the first id it cannot find.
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
import com.welnenix.yangsheng.widget.DotTextView;

public final class LayoutHeadContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAddfriendHead;

  /**
   * Holds a nested binding for the included search header rather than a plain view.
   */
  @NonNull
  public final LayoutHeadSearchBinding layoutSearchHead;

  @NonNull
  public final LinearLayout layoutTags;

  @NonNull
  public final DotTextView textDotContact;

  private LayoutHeadContactBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAddfriendHead, @NonNull LayoutHeadSearchBinding layoutSearchHead,
      @NonNull LinearLayout layoutTags, @NonNull DotTextView textDotContact) {
    this.rootView = rootView;
    this.layoutAddfriendHead = layoutAddfriendHead;
    this.layoutSearchHead = layoutSearchHead;
    this.layoutTags = layoutTags;
    this.textDotContact = textDotContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeadContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the addView below does so, requiring a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_head_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadContactBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id tracks the lookup in progress, so a break leaves it on the missing view. Lookups run
    // add-friend row, search header, tags, dot text.
    missingId: {
      id = R.id.layout_addfriend_head;
      LinearLayout layoutAddfriendHead = rootView.findViewById(id);
      if (layoutAddfriendHead == null) {
        break missingId;
      }

      id = R.id.layout_search_head;
      // Found as a plain View because it is the root of an included layout that gets its own
      // binding next.
      View layoutSearchHead = rootView.findViewById(id);
      if (layoutSearchHead == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Any exception it throws leaves this method directly,
      // not through the missingId label, so it is not reported with this method's message.
      LayoutHeadSearchBinding binding_layoutSearchHead = LayoutHeadSearchBinding.bind(layoutSearchHead);

      id = R.id.layout_tags;
      LinearLayout layoutTags = rootView.findViewById(id);
      if (layoutTags == null) {
        break missingId;
      }

      id = R.id.text_dot_contact;
      // The generic findViewById means a view with this id that is not a DotTextView throws
      // ClassCastException here instead of returning null.
      DotTextView textDotContact = rootView.findViewById(id);
      if (textDotContact == null) {
        break missingId;
      }

      return new LayoutHeadContactBinding((LinearLayout) rootView, layoutAddfriendHead,
          binding_layoutSearchHead, layoutTags, textDotContact);
    }
    // The resource name of the missing id is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
