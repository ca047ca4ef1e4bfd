/*
 * Holds the six views of activity_set_friends_permission under a LinearLayout root: two TextViews,
 * two EaseSwitchButton widgets and two RelativeLayout rows, in pairs named hideHis/hideHisCb and
 * hideMine/hideMineCb. bind looks them up in declaration order. It either returns a fully
 * populated binding or throws, naming the first absent ID. Both inflate overloads finish in bind,
 * so every public field is set and non-null on any returned instance.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.welnenix.yangsheng.R;

public final class ActivitySetFriendsPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hideHis;

  /**
   * The binding only stores this reference; it sets no checked state or listener on the switch.
   */
  @NonNull
  public final EaseSwitchButton hideHisCb;

  @NonNull
  public final TextView hideMine;

  @NonNull
  public final EaseSwitchButton hideMineCb;

  @NonNull
  public final RelativeLayout llLayout1;

  @NonNull
  public final RelativeLayout llLayout2;

  private ActivitySetFriendsPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hideHis, @NonNull EaseSwitchButton hideHisCb, @NonNull TextView hideMine,
      @NonNull EaseSwitchButton hideMineCb, @NonNull RelativeLayout llLayout1,
      @NonNull RelativeLayout llLayout2) {
    this.rootView = rootView;
    this.hideHis = hideHis;
    this.hideHisCb = hideHisCb;
    this.hideMine = hideMine;
    this.hideMineCb = hideMineCb;
    this.llLayout1 = llLayout1;
    this.llLayout2 = llLayout2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetFriendsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetFriendsPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards, so bind always receives the layout
    // root itself.
    View root = inflater.inflate(R.layout.activity_set_friends_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetFriendsPermissionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.hide_his;
      TextView hideHis = rootView.findViewById(id);
      if (hideHis == null) {
        break missingId;
      }

      id = R.id.hide_his_cb;
      // The generic findViewById result is cast to EaseSwitchButton here; a view of another class
      // under hide_his_cb throws ClassCastException rather than the missing-view error.
      EaseSwitchButton hideHisCb = rootView.findViewById(id);
      if (hideHisCb == null) {
        break missingId;
      }

      id = R.id.hide_mine;
      TextView hideMine = rootView.findViewById(id);
      if (hideMine == null) {
        break missingId;
      }

      id = R.id.hide_mine_cb;
      EaseSwitchButton hideMineCb = rootView.findViewById(id);
      if (hideMineCb == null) {
        break missingId;
      }

      id = R.id.ll_layout1;
      RelativeLayout llLayout1 = rootView.findViewById(id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ll_layout2;
      RelativeLayout llLayout2 = rootView.findViewById(id);
      if (llLayout2 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two arguments of the same
      // type, such as llLayout1 and llLayout2, would still compile but store the wrong view in
      // each field.
      return new ActivitySetFriendsPermissionBinding((LinearLayout) rootView, hideHis, hideHisCb,
          hideMine, hideMineCb, llLayout1, llLayout2);
    }
    // id names the lookup that broke out; for example, a missing ll_layout2 after five successful
    // lookups is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
