/*
 * Binds activity_share_moxa_end, whose root is a RelativeLayout holding two LinearLayouts and five
 * TextViews. The class only stores references; it sets no listeners, text or visibility. bind
 * resolves seven IDs one after another and aborts at the first null with a NullPointerException
 * carrying that resource's name. The private constructor is reached only from bind.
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

import com.welnenix.yangsheng.R;

public final class ActivityShareMoxaEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutCenterIcon;

  @NonNull
  public final LinearLayout layoutShareTitle;

  @NonNull
  public final TextView textClosedShareMoxa;

  @NonNull
  public final TextView textFriendShareMoxa;

  @NonNull
  public final TextView textQqShareMoxa;

  @NonNull
  public final TextView textQqzoneShareMoxa;

  @NonNull
  public final TextView textWechatShareMoxa;

  private ActivityShareMoxaEndBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutCenterIcon, @NonNull LinearLayout layoutShareTitle,
      @NonNull TextView textClosedShareMoxa, @NonNull TextView textFriendShareMoxa,
      @NonNull TextView textQqShareMoxa, @NonNull TextView textQqzoneShareMoxa,
      @NonNull TextView textWechatShareMoxa) {
    this.rootView = rootView;
    this.layoutCenterIcon = layoutCenterIcon;
    this.layoutShareTitle = layoutShareTitle;
    this.textClosedShareMoxa = textClosedShareMoxa;
    this.textFriendShareMoxa = textFriendShareMoxa;
    this.textQqShareMoxa = textQqShareMoxa;
    this.textQqzoneShareMoxa = textQqzoneShareMoxa;
    this.textWechatShareMoxa = textWechatShareMoxa;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareMoxaEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareMoxaEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The manual addView below is the only attach step; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_share_moxa_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareMoxaEndBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before calling findViewById so that, on a break, id names exactly the
      // lookup that failed. Setting id after the null check would report the ID of the previous
      // lookup instead.
      id = R.id.layout_center_icon;
      LinearLayout layoutCenterIcon = rootView.findViewById(id);
      if (layoutCenterIcon == null) {
        break missingId;
      }

      id = R.id.layout_share_title;
      LinearLayout layoutShareTitle = rootView.findViewById(id);
      if (layoutShareTitle == null) {
        break missingId;
      }

      id = R.id.text_closed_share_moxa;
      TextView textClosedShareMoxa = rootView.findViewById(id);
      if (textClosedShareMoxa == null) {
        break missingId;
      }

      id = R.id.text_friend_share_moxa;
      TextView textFriendShareMoxa = rootView.findViewById(id);
      if (textFriendShareMoxa == null) {
        break missingId;
      }

      id = R.id.text_qq_share_moxa;
      TextView textQqShareMoxa = rootView.findViewById(id);
      if (textQqShareMoxa == null) {
        break missingId;
      }

      id = R.id.text_qqzone_share_moxa;
      TextView textQqzoneShareMoxa = rootView.findViewById(id);
      if (textQqzoneShareMoxa == null) {
        break missingId;
      }

      id = R.id.text_wechat_share_moxa;
      TextView textWechatShareMoxa = rootView.findViewById(id);
      if (textWechatShareMoxa == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, matching the field type; a layout with another root
      // class fails here with ClassCastException.
      return new ActivityShareMoxaEndBinding((RelativeLayout) rootView, layoutCenterIcon,
          layoutShareTitle, textClosedShareMoxa, textFriendShareMoxa, textQqShareMoxa,
          textQqzoneShareMoxa, textWechatShareMoxa);
    }
    // Seven IDs are checked, but only the first absent one in lookup order appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
