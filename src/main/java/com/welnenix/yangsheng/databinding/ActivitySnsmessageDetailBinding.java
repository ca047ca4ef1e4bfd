/*
 * Holds typed references to the views of the activity_snsmessage_detail layout, which has a
 * LinearLayout root containing a CommentView and a ScrollView. Callers either use inflate, which
 * builds the view tree and hands it to bind, or call bind on a tree they already have. bind finds
 * each child by id and constructs the holder only when both are present, so every field is set
 * from a view that was actually found.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CommentView;

public final class ActivitySnsmessageDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentView commentViewSnsDetails;

  @NonNull
  public final ScrollView scrollviewSnsDetails;

  private ActivitySnsmessageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CommentView commentViewSnsDetails, @NonNull ScrollView scrollviewSnsDetails) {
    this.rootView = rootView;
    this.commentViewSnsDetails = commentViewSnsDetails;
    this.scrollviewSnsDetails = scrollviewSnsDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySnsmessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnsmessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it. Attaching
    // is left to the next step, so the flag alone decides it. A true flag with a null parent
    // throws when addView is called.
    View root = inflater.inflate(R.layout.activity_snsmessage_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySnsmessageDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.commentView_sns_details;
      CommentView commentViewSnsDetails = rootView.findViewById(id);
      if (commentViewSnsDetails == null) {
        break missingId;
      }

      id = R.id.scrollview_sns_details;
      ScrollView scrollviewSnsDetails = rootView.findViewById(id);
      if (scrollviewSnsDetails == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root class fails here with
      // ClassCastException, even though both children were found.
      return new ActivitySnsmessageDetailBinding((LinearLayout) rootView, commentViewSnsDetails,
          scrollviewSnsDetails);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the id entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
