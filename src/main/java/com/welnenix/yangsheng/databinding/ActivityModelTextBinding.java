/*
 * Inflates the activity_model_text layout or wraps a tree that is already inflated, and holds
 * typed references to its LinearLayout root, a TextView and a ListView. Both inflate overloads
 * lead into bind. bind looks up each child by id in a fixed order and builds the instance only
 * when every lookup succeeds; otherwise it throws, naming the first id it could not find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityModelTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyview;

  @NonNull
  public final ListView listview;

  private ActivityModelTextBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyview,
      @NonNull ListView listview) {
    this.rootView = rootView;
    this.emptyview = emptyview;
    this.listview = listview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModelTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModelTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater derive layout params from
    // parent without adding the view to it. Attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_model_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModelTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.emptyview;
      TextView emptyview = rootView.findViewById(id);
      if (emptyview == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = rootView.findViewById(id);
      if (listview == null) {
        break missingId;
      }

      return new ActivityModelTextBinding((LinearLayout) rootView, emptyview, listview);
    }
    // This line is reached only through a break, so id is the first view that was not found. For
    // example, it is R.id.listview when emptyview exists but listview does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
