/*
 * Holds typed references to the fragment_group_task layout: a ListView plus a separate empty-state
 * RelativeLayout carrying a hint TextView, all under a RelativeLayout root. The inflate overloads
 * build the tree from that layout and pass its root to bind. bind looks up the three views by ID
 * and stores them with the root in a new instance. bind fails fast with a NullPointerException
 * naming the first absent ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class FragmentGroupTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The empty-state container is a separate child of the root; its visibility is not set here, and
   * bind requires it to exist even if it is hidden.
   */
  @NonNull
  public final RelativeLayout layoutEmptyViewTaskFragment;

  @NonNull
  public final ListView lvGroupTaskFragment;

  @NonNull
  public final TextView textHitMessageEmptyViewTaskFragment;

  private FragmentGroupTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutEmptyViewTaskFragment, @NonNull ListView lvGroupTaskFragment,
      @NonNull TextView textHitMessageEmptyViewTaskFragment) {
    this.rootView = rootView;
    this.layoutEmptyViewTaskFragment = layoutEmptyViewTaskFragment;
    this.lvGroupTaskFragment = lvGroupTaskFragment;
    this.textHitMessageEmptyViewTaskFragment = textHitMessageEmptyViewTaskFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false in every case; when attachToParent is true, the root is
    // added to parent afterwards, and a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_group_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Lookups run in the order empty-state layout, list, hint text, so when several IDs are
      // missing the empty-state layout is reported first.
      id = R.id.layout_empty_view_task_fragment;
      RelativeLayout layoutEmptyViewTaskFragment = rootView.findViewById(id);
      if (layoutEmptyViewTaskFragment == null) {
        break missingId;
      }

      id = R.id.lv_group_task_fragment;
      ListView lvGroupTaskFragment = rootView.findViewById(id);
      if (lvGroupTaskFragment == null) {
        break missingId;
      }

      id = R.id.text_hit_message_empty_view_task_fragment;
      // The hint text is looked up from the root, not from the empty-state layout, so it is found
      // wherever it sits in the tree.
      TextView textHitMessageEmptyViewTaskFragment = rootView.findViewById(id);
      if (textHitMessageEmptyViewTaskFragment == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only at this point; a root of another type throws
      // ClassCastException after all lookups have passed.
      return new FragmentGroupTaskBinding((RelativeLayout) rootView,
          layoutEmptyViewTaskFragment, lvGroupTaskFragment, textHitMessageEmptyViewTaskFragment);
    }
    // Turns the kept numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
