/*
 * Binds the chat settings screen: a LinearLayout root and fifteen named child views. These include
 * a CircleImageView and two EaseSwitchButton widgets from the easeui library. Callers reach bind
 * either through the inflate overloads or directly with an existing tree. bind resolves the ids in
 * one fixed pass and builds the immutable holder only if every view exists. The first missing id
 * stops the pass and is reported by its resource name in a NullPointerException.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.CircleImageView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.welnenix.yangsheng.R;

public final class ActivityChatSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the library's CircleImageView, so the layout must declare that class at this id for
   * the cast in bind to succeed.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView clearRecords;

  @NonNull
  public final LinearLayout detailBar;

  @NonNull
  public final ImageView gender;

  @NonNull
  public final LinearLayout healthAdvisorLayout;

  @NonNull
  public final RelativeLayout layoutStick;

  /**
   * Both switch fields share the EaseSwitchButton type; each is found by its own id, moveToTop or
   * msgNoNotificate.
   */
  @NonNull
  public final EaseSwitchButton moveToTop;

  @NonNull
  public final EaseSwitchButton msgNoNotificate;

  @NonNull
  public final RelativeLayout msgNoNotificateLayout;

  @NonNull
  public final TextView myQuestion;

  @NonNull
  public final LinearLayout userChatLayout;

  @NonNull
  public final TextView userNick;

  @NonNull
  public final TextView userProfile;

  @NonNull
  public final TextView username;

  @NonNull
  public final ImageView vip;

  private ActivityChatSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView avatar, @NonNull TextView clearRecords,
      @NonNull LinearLayout detailBar, @NonNull ImageView gender,
      @NonNull LinearLayout healthAdvisorLayout, @NonNull RelativeLayout layoutStick,
      @NonNull EaseSwitchButton moveToTop, @NonNull EaseSwitchButton msgNoNotificate,
      @NonNull RelativeLayout msgNoNotificateLayout, @NonNull TextView myQuestion,
      @NonNull LinearLayout userChatLayout, @NonNull TextView userNick,
      @NonNull TextView userProfile, @NonNull TextView username, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.clearRecords = clearRecords;
    this.detailBar = detailBar;
    this.gender = gender;
    this.healthAdvisorLayout = healthAdvisorLayout;
    this.layoutStick = layoutStick;
    this.moveToTop = moveToTop;
    this.msgNoNotificate = msgNoNotificate;
    this.msgNoNotificateLayout = msgNoNotificateLayout;
    this.myQuestion = myQuestion;
    this.userChatLayout = userChatLayout;
    this.userNick = userNick;
    this.userProfile = userProfile;
    this.username = username;
    this.vip = vip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is not attached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflating so the inflater returns the layout root for bind instead
    // of parent; a null parent with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.activity_chat_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Lookups run from avatar through vip in this order; if both gender and vip are absent, only
      // gender is reported because the pass stops at the first gap.
      id = R.id.avatar;
      CircleImageView avatar = (CircleImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.clearRecords;
      TextView clearRecords = (TextView) rootView.findViewById(id);
      if (clearRecords == null) {
        break missingId;
      }

      id = R.id.detailBar;
      LinearLayout detailBar = (LinearLayout) rootView.findViewById(id);
      if (detailBar == null) {
        break missingId;
      }

      id = R.id.gender;
      ImageView gender = (ImageView) rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.healthAdvisorLayout;
      LinearLayout healthAdvisorLayout = (LinearLayout) rootView.findViewById(id);
      if (healthAdvisorLayout == null) {
        break missingId;
      }

      id = R.id.layout_stick;
      RelativeLayout layoutStick = (RelativeLayout) rootView.findViewById(id);
      if (layoutStick == null) {
        break missingId;
      }

      id = R.id.moveToTop;
      // Each result is cast to its declared field type; a view that has this id but is not an
      // EaseSwitchButton throws ClassCastException rather than the missing-view exception.
      EaseSwitchButton moveToTop = (EaseSwitchButton) rootView.findViewById(id);
      if (moveToTop == null) {
        break missingId;
      }

      id = R.id.msgNoNotificate;
      EaseSwitchButton msgNoNotificate = (EaseSwitchButton) rootView.findViewById(id);
      if (msgNoNotificate == null) {
        break missingId;
      }

      id = R.id.msgNoNotificateLayout;
      RelativeLayout msgNoNotificateLayout = (RelativeLayout) rootView.findViewById(id);
      if (msgNoNotificateLayout == null) {
        break missingId;
      }

      id = R.id.myQuestion;
      TextView myQuestion = (TextView) rootView.findViewById(id);
      if (myQuestion == null) {
        break missingId;
      }

      id = R.id.userChatLayout;
      LinearLayout userChatLayout = (LinearLayout) rootView.findViewById(id);
      if (userChatLayout == null) {
        break missingId;
      }

      id = R.id.userNick;
      TextView userNick = (TextView) rootView.findViewById(id);
      if (userNick == null) {
        break missingId;
      }

      id = R.id.userProfile;
      TextView userProfile = (TextView) rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.vip;
      ImageView vip = (ImageView) rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; the root must be a LinearLayout
      // for the cast to succeed.
      return new ActivityChatSettingBinding((LinearLayout) rootView, avatar, clearRecords,
          detailBar, gender, healthAdvisorLayout, layoutStick, moveToTop, msgNoNotificate,
          msgNoNotificateLayout, myQuestion, userChatLayout, userNick, userProfile, username, vip);
    }
    // id was last assigned just before the failing lookup, so getResourceName reports that view,
    // e.g. a name ending in id/userNick.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
