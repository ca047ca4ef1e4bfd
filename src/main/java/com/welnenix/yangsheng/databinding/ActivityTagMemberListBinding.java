/*
 * Binds the activity_tag_member_list layout, a RelativeLayout root with one ListView child,
 * tagMembers. inflate creates the tree and passes it to bind, which requires that ListView to be
 * present before building the holder.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityTagMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView tagMembers;

  private ActivityTagMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView tagMembers) {
    this.rootView = rootView;
    this.tagMembers = tagMembers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided only by attachToParent. The inflater is told not to attach, so addView
    // runs at most once.
    View root = inflater.inflate(R.layout.activity_tag_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagMemberListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // With a single lookup, the only id the error can report is tag_members. The root is cast to
    // RelativeLayout only after that view is found.
    missingId: {
      id = R.id.tag_members;
      ListView tagMembers = rootView.findViewById(id);
      if (tagMembers == null) {
        break missingId;
      }

      return new ActivityTagMemberListBinding((RelativeLayout) rootView, tagMembers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
