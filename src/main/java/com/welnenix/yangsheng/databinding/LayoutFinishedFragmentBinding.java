/*
 * Gives typed access to the layout_finished_fragment layout: a LinearLayout containing a
 * one-key-remind button and its RelativeLayout, an empty-state RelativeLayout with a TextView, and
 * a MyListView. inflate creates the tree and optionally attaches it, then calls bind. bind
 * resolves all five views by id and throws a NullPointerException with the resource name of the
 * first one it cannot find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.view.MyListView;

public final class LayoutFinishedFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOneKeyRemindFinishedFragment;

  @NonNull
  public final RelativeLayout layoutEmptyViewFinishedFragment;

  @NonNull
  public final RelativeLayout layoutOneKeyRemindFinishedFragment;

  @NonNull
  public final MyListView listFinishedFragment;

  @NonNull
  public final TextView textEmptyViewFragment;

  /**
   * Reachable only from bind, which constructs the binding after every lookup succeeded, so no
   * field is ever null.
   */
  private LayoutFinishedFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOneKeyRemindFinishedFragment,
      @NonNull RelativeLayout layoutEmptyViewFinishedFragment,
      @NonNull RelativeLayout layoutOneKeyRemindFinishedFragment,
      @NonNull MyListView listFinishedFragment, @NonNull TextView textEmptyViewFragment) {
    this.rootView = rootView;
    this.btnOneKeyRemindFinishedFragment = btnOneKeyRemindFinishedFragment;
    this.layoutEmptyViewFinishedFragment = layoutEmptyViewFinishedFragment;
    this.layoutOneKeyRemindFinishedFragment = layoutOneKeyRemindFinishedFragment;
    this.listFinishedFragment = listFinishedFragment;
    this.textEmptyViewFragment = textEmptyViewFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFinishedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFinishedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to the addView call
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_finished_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFinishedFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run button, empty-view layout, remind layout, list, empty text. For example, if only
    // the list is missing, the first three succeed and id holds R.id.list_finished_fragment when
    // the block breaks.
    missingId: {
      id = R.id.btn_oneKeyRemind_finished_fragment;
      Button btnOneKeyRemindFinishedFragment = rootView.findViewById(id);
      if (btnOneKeyRemindFinishedFragment == null) {
        break missingId;
      }

      id = R.id.layout_empty_view_finished_fragment;
      RelativeLayout layoutEmptyViewFinishedFragment = rootView.findViewById(id);
      if (layoutEmptyViewFinishedFragment == null) {
        break missingId;
      }

      id = R.id.layout_oneKeyRemind_finished_fragment;
      RelativeLayout layoutOneKeyRemindFinishedFragment = rootView.findViewById(id);
      if (layoutOneKeyRemindFinishedFragment == null) {
        break missingId;
      }

      id = R.id.list_finished_fragment;
      // findViewById returns a generic type, so a view with this id of a different class causes
      // ClassCastException at the assignment, not a null result.
      MyListView listFinishedFragment = rootView.findViewById(id);
      if (listFinishedFragment == null) {
        break missingId;
      }

      id = R.id.text_empty_view_fragment;
      TextView textEmptyViewFragment = rootView.findViewById(id);
      if (textEmptyViewFragment == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException here.
      return new LayoutFinishedFragmentBinding((LinearLayout) rootView,
          btnOneKeyRemindFinishedFragment, layoutEmptyViewFinishedFragment,
          layoutOneKeyRemindFinishedFragment, listFinishedFragment, textEmptyViewFragment);
    }
    // The message carries the resource name of the missing id rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
