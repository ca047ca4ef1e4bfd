/*
 * Binds a LinearLayout-rooted row for a received plan message. The row holds a RelativeLayout
 * bubble, a round avatar, a plain View named spliteLine, and six TextViews for stamps,
 * description, tips, title and user id. The inflate overloads create the layout and hand the root
 * to bind. bind resolves the nine children in a fixed order, throws on the first absent id, and
 * otherwise returns a binding with each view in a public final field.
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

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;

public final class EaseRowRecvPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CircleImageView ivUserhead;

  /**
   * Kept as a plain View, so bind accepts any view type carrying this id.
   */
  @NonNull
  public final View spliteLine;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tipstamp;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserid;

  private EaseRowRecvPlanBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bubble,
      @NonNull CircleImageView ivUserhead, @NonNull View spliteLine,
      @NonNull TextView timestamp, @NonNull TextView tipstamp, @NonNull TextView tvDesc,
      @NonNull TextView tvTips, @NonNull TextView tvTitle, @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.ivUserhead = ivUserhead;
    this.spliteLine = spliteLine;
    this.timestamp = timestamp;
    this.tipstamp = tipstamp;
    this.tvDesc = tvDesc;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EaseRowRecvPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EaseRowRecvPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to derive layout params during inflation. Attachment is done by addView
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ease_row_recv_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EaseRowRecvPlanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step stores its id before searching, so after a break, id holds the first missing view.
    // For example, if bubble, iv_userhead and splite_line exist but timestamp does not, the
    // exception names timestamp and the later five are never searched.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = (RelativeLayout) rootView.findViewById(id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      // The cast requires the library's CircleImageView; a different class under this id raises
      // ClassCastException.
      CircleImageView ivUserhead = (CircleImageView) rootView.findViewById(id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.splite_line;
      // No cast is applied, so only absence, not view type, can fail this step.
      View spliteLine = rootView.findViewById(id);
      if (spliteLine == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = (TextView) rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tipstamp;
      TextView tipstamp = (TextView) rootView.findViewById(id);
      if (tipstamp == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = (TextView) rootView.findViewById(id);
      if (tvUserid == null) {
        break missingId;
      }

      // Runs only after all nine lookups return non-null, and the cast requires the root to be a
      // LinearLayout.
      return new EaseRowRecvPlanBinding((LinearLayout) rootView, bubble, ivUserhead, spliteLine,
          timestamp, tipstamp, tvDesc, tvTips, tvTitle, tvUserid);
    }
    // Converts the failing integer id into its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
