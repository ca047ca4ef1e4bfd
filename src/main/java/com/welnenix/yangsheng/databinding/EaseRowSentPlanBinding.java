/*
 * Holds typed references to the views of the ease_row_sent_plan layout: a LinearLayout root with a
 * bubble, an avatar, a status icon, a progress bar, a divider view and seven text views. A caller
 * gets an instance from inflate, which builds the layout from its resource and hands the root to
 * bind, or calls bind directly on a view tree that already exists. bind looks up all twelve child
 * ids and constructs the object only when every one is found, so no public field is ever null on a
 * live instance.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;

public final class EaseRowSentPlanBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, while the child views are public final fields
   * that are set once in the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CircleImageView ivUserhead;

  @NonNull
  public final ImageView msgStatus;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Declared as a plain View, so only View methods such as visibility changes are available on it
   * without a cast.
   */
  @NonNull
  public final View spliteLine;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tipstamp;

  @NonNull
  public final TextView tvAck;

  @NonNull
  public final TextView tvDelivered;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  private EaseRowSentPlanBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bubble,
      @NonNull CircleImageView ivUserhead, @NonNull ImageView msgStatus,
      @NonNull ProgressBar progressBar, @NonNull View spliteLine, @NonNull TextView timestamp,
      @NonNull TextView tipstamp, @NonNull TextView tvAck, @NonNull TextView tvDelivered,
      @NonNull TextView tvDesc, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.ivUserhead = ivUserhead;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.spliteLine = spliteLine;
    this.timestamp = timestamp;
    this.tipstamp = tipstamp;
    this.tvAck = tvAck;
    this.tvDelivered = tvDelivered;
    this.tvDesc = tvDesc;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseRowSentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseRowSentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams that suit that container, while false
    // keeps the inflater from adding the view, so the view is added at most once, by the branch
    // below.
    View root = inflater.inflate(R.layout.ease_row_sent_plan, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseRowSentPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in the order of the fields; if bubble is found but iv_userhead is not, id
      // still holds R.id.iv_userhead when the break runs, and that id is the one reported.
      id = R.id.bubble;
      RelativeLayout bubble = rootView.findViewById(id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      CircleImageView ivUserhead = rootView.findViewById(id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.msg_status;
      ImageView msgStatus = rootView.findViewById(id);
      if (msgStatus == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.splite_line;
      View spliteLine = rootView.findViewById(id);
      if (spliteLine == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tipstamp;
      TextView tipstamp = rootView.findViewById(id);
      if (tipstamp == null) {
        break missingId;
      }

      id = R.id.tv_ack;
      TextView tvAck = rootView.findViewById(id);
      if (tvAck == null) {
        break missingId;
      }

      id = R.id.tv_delivered;
      TextView tvDelivered = rootView.findViewById(id);
      if (tvDelivered == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all twelve
      // children were found.
      return new EaseRowSentPlanBinding((LinearLayout) rootView, bubble, ivUserhead, msgStatus,
          progressBar, spliteLine, timestamp, tipstamp, tvAck, tvDelivered, tvDesc, tvTips,
          tvTitle);
    }
    // getResourceName returns the package:type/entry form, so in the case above the message ends
    // in id/iv_userhead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
