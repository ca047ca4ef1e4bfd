/*
 * Binds activity_sns: a CommentView, a ListView, the project's RefreshLayout and a TextView, all
 * found beneath a RelativeLayout root. bind looks up these four children by ID. layoutParent is
 * the root itself, not a found child, so getRoot and layoutParent return the same object. Either
 * inflate path ends in bind, which throws a NullPointerException with the resource name if any
 * required ID is absent.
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
import com.welnenix.yangsheng.view.RefreshLayout;
import com.welnenix.yangsheng.widget.CommentView;

public final class ActivitySnsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommentView commentViewSns;

  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final ListView listSns;

  @NonNull
  public final RefreshLayout refreshLayoutSns;

  @NonNull
  public final TextView textNochat;

  private ActivitySnsBinding(@NonNull RelativeLayout rootView,
      @NonNull CommentView commentViewSns, @NonNull RelativeLayout layoutParent,
      @NonNull ListView listSns, @NonNull RefreshLayout refreshLayoutSns,
      @NonNull TextView textNochat) {
    this.rootView = rootView;
    this.commentViewSns = commentViewSns;
    this.layoutParent = layoutParent;
    this.listSns = listSns;
    this.refreshLayoutSns = refreshLayoutSns;
    this.textNochat = textNochat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, for callers that have no container to pass.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_sns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySnsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // CommentView is looked up first, so its absence is reported even if later IDs are also
      // missing.
      id = R.id.commentView_sns;
      CommentView commentViewSns = rootView.findViewById(id);
      if (commentViewSns == null) {
        break missingId;
      }

      // No lookup is done here: the root is cast directly, so this step cannot take the missing-ID
      // branch, and id still holds commentView_sns.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.list_sns;
      ListView listSns = rootView.findViewById(id);
      if (listSns == null) {
        break missingId;
      }

      id = R.id.refresh_layout_sns;
      // The assignment casts to the project's RefreshLayout; a view of another class under
      // refresh_layout_sns throws ClassCastException instead of the missing-view error.
      RefreshLayout refreshLayoutSns = rootView.findViewById(id);
      if (refreshLayoutSns == null) {
        break missingId;
      }

      id = R.id.text_nochat;
      TextView textNochat = rootView.findViewById(id);
      if (textNochat == null) {
        break missingId;
      }

      // rootView and layoutParent receive the same RelativeLayout instance.
      return new ActivitySnsBinding((RelativeLayout) rootView, commentViewSns, layoutParent,
          listSns, refreshLayoutSns, textNochat);
    }
    // Only the four looked-up IDs can appear here; layoutParent never fails a lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
