/*
 * Wraps the case book screen's LinearLayout root and its seven named child views as typed final
 * fields. The inflate overloads inflate the layout and pass its root to bind. bind resolves each
 * id in turn and constructs the holder only after every lookup succeeds. Otherwise it throws a
 * NullPointerException that names the first id it could not find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityCaseBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backCaseBook;

  @NonNull
  public final TextView btnRemark;

  @NonNull
  public final LinearLayout caseContent;

  @NonNull
  public final ImageView faceUser;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userIllnessInfo;

  @NonNull
  public final TextView userSexAge;

  private ActivityCaseBookBinding(@NonNull LinearLayout rootView, @NonNull Button backCaseBook,
      @NonNull TextView btnRemark, @NonNull LinearLayout caseContent, @NonNull ImageView faceUser,
      @NonNull TextView title, @NonNull TextView userIllnessInfo, @NonNull TextView userSexAge) {
    this.rootView = rootView;
    this.backCaseBook = backCaseBook;
    this.btnRemark = btnRemark;
    this.caseContent = caseContent;
    this.faceUser = faceUser;
    this.title = title;
    this.userIllnessInfo = userIllnessInfo;
    this.userSexAge = userSexAge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaseBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaseBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching so that the inflater returns the layout root, not
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_case_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaseBookBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Order matters only for reporting: if back_case_book and title are both missing, the
      // message names back_case_book.
      id = R.id.back_case_book;
      Button backCaseBook = (Button) rootView.findViewById(id);
      if (backCaseBook == null) {
        break missingId;
      }

      id = R.id.btn_remark;
      TextView btnRemark = (TextView) rootView.findViewById(id);
      if (btnRemark == null) {
        break missingId;
      }

      id = R.id.case_content;
      LinearLayout caseContent = (LinearLayout) rootView.findViewById(id);
      if (caseContent == null) {
        break missingId;
      }

      id = R.id.face_user;
      ImageView faceUser = (ImageView) rootView.findViewById(id);
      if (faceUser == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_illness_info;
      TextView userIllnessInfo = (TextView) rootView.findViewById(id);
      if (userIllnessInfo == null) {
        break missingId;
      }

      id = R.id.user_sex_age;
      TextView userSexAge = (TextView) rootView.findViewById(id);
      if (userSexAge == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the seven found views are stored
      // as they are.
      return new ActivityCaseBookBinding((LinearLayout) rootView, backCaseBook, btnRemark,
          caseContent, faceUser, title, userIllnessInfo, userSexAge);
    }
    // id still holds the value set just before the failed lookup, so the resource name points at
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
