/*
 * Binds the fload_list_layout_stub layout: a FrameLayout root holding a dim view, the
 * listview_floder ListView and a TextView for the empty state. inflate loads the layout and passes
 * it to bind, which looks up the three children in field order. The first id that comes back null
 * ends the lookups and becomes part of a NullPointerException message, so callers either get every
 * field set or no binding at all.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class FloadListLayoutStubBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, so callers get only the base View methods on it, such as visibility,
   * alpha and click handling.
   */
  @NonNull
  public final View dimLayout;

  @NonNull
  public final ListView listviewFloder;

  @NonNull
  public final TextView textEmptyViewFolderList;

  private FloadListLayoutStubBinding(@NonNull FrameLayout rootView, @NonNull View dimLayout,
      @NonNull ListView listviewFloder, @NonNull TextView textEmptyViewFolderList) {
    this.rootView = rootView;
    this.dimLayout = dimLayout;
    this.listviewFloder = listviewFloder;
    this.textEmptyViewFolderList = textEmptyViewFolderList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloadListLayoutStubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloadListLayoutStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is this layout's FrameLayout and not parent,
    // which is what bind needs to cast.
    View root = inflater.inflate(R.layout.fload_list_layout_stub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloadListLayoutStubBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. If both dim_layout and
      // text_empty_view_folder_list are missing, only dim_layout is reported, because the block
      // exits at the first failure.
      id = R.id.dim_layout;
      View dimLayout = rootView.findViewById(id);
      if (dimLayout == null) {
        break missingId;
      }

      id = R.id.listview_floder;
      ListView listviewFloder = rootView.findViewById(id);
      if (listviewFloder == null) {
        break missingId;
      }

      id = R.id.text_empty_view_folder_list;
      TextView textEmptyViewFolderList = rootView.findViewById(id);
      if (textEmptyViewFolderList == null) {
        break missingId;
      }

      // The root is cast to FrameLayout unchecked; a different root type throws
      // ClassCastException.
      return new FloadListLayoutStubBinding((FrameLayout) rootView, dimLayout, listviewFloder,
          textEmptyViewFolderList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
