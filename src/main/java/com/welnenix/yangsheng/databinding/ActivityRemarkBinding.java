/*
 * Gives typed access to the remark screen from R.layout.activity_remark, whose LinearLayout root
 * holds a button, a finish control, an EditText and a title. inflate creates the tree and defers
 * to bind. bind looks the four views up in order and returns an instance only if each is found;
 * otherwise it throws with the first missing ID.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityRemarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backRemark;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final EditText remark;

  @NonNull
  public final TextView title;

  private ActivityRemarkBinding(@NonNull LinearLayout rootView, @NonNull Button backRemark,
      @NonNull TextView btnFinish, @NonNull EditText remark, @NonNull TextView title) {
    this.rootView = rootView;
    this.backRemark = backRemark;
    this.btnFinish = btnFinish;
    this.remark = remark;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so bind receives the root itself; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_remark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemarkBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.back_remark;
      Button backRemark = rootView.findViewById(id);
      if (backRemark == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      // btn_finish is fetched as a TextView, so any TextView subclass, Button included, satisfies
      // the lookup.
      TextView btnFinish = rootView.findViewById(id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.remark;
      EditText remark = rootView.findViewById(id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityRemarkBinding((LinearLayout) rootView, backRemark, btnFinish, remark,
          title);
    }
    // id still holds the ID of the failed lookup; for example, it is title's ID if the first three
    // views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
