/*
 * Binds item_search_chufang: a LinearLayout root holding two required text views with the IDs
 * textview_content and textview_title. inflate builds the tree and passes its root to bind. bind
 * looks up both views, content first, and throws NullPointerException naming the first one absent.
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
 * A view binding class for the layout: item_search_chufang.xml.
 */
public final class ItemSearchChufangBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textviewContent;

  @NonNull
  public final TextView textviewTitle;

  private ItemSearchChufangBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textviewContent, @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.textviewContent = textviewContent;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchChufangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchChufangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to parent below only when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_search_chufang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchChufangBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textview_content;
      TextView textviewContent = rootView.findViewById(id);
      if (textviewContent == null) {
        break missingId;
      }

      // Checked after textview_content, so if both are absent the error names textview_content.
      id = R.id.textview_title;
      TextView textviewTitle = rootView.findViewById(id);
      if (textviewTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemSearchChufangBinding((LinearLayout) rootView, textviewContent, textviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
