/*
 * Holds typed references to the six ImageViews of the activity_app_share layout. inflate builds
 * the layout and passes the tree to bind. bind looks up each id in a fixed order and returns a
 * binding only when all six exist; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityAppShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appShareImg;

  @NonNull
  public final ImageView friendsShare;

  @NonNull
  public final ImageView qqShare;

  @NonNull
  public final ImageView qzoneShare;

  @NonNull
  public final ImageView wechatShare;

  @NonNull
  public final ImageView weiboShare;

  /**
   * Private, so every instance comes from bind and holds only views that were found.
   */
  private ActivityAppShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView appShareImg,
      @NonNull ImageView friendsShare, @NonNull ImageView qqShare, @NonNull ImageView qzoneShare,
      @NonNull ImageView wechatShare, @NonNull ImageView weiboShare) {
    this.rootView = rootView;
    this.appShareImg = appShareImg;
    this.friendsShare = friendsShare;
    this.qqShare = qqShare;
    this.qzoneShare = qzoneShare;
    this.wechatShare = wechatShare;
    this.weiboShare = weiboShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the inflated root; attaching is done
   * here instead. That requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityAppShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_app_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppShareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. If qq_share were absent, qzone_share, wechat_share and
    // weibo_share would not be searched, and id would still hold R.id.qq_share.
    missingId: {
      id = R.id.app_share_img;
      ImageView appShareImg = rootView.findViewById(id);
      if (appShareImg == null) {
        break missingId;
      }

      id = R.id.friends_share;
      ImageView friendsShare = rootView.findViewById(id);
      if (friendsShare == null) {
        break missingId;
      }

      id = R.id.qq_share;
      ImageView qqShare = rootView.findViewById(id);
      if (qqShare == null) {
        break missingId;
      }

      id = R.id.qzone_share;
      ImageView qzoneShare = rootView.findViewById(id);
      if (qzoneShare == null) {
        break missingId;
      }

      id = R.id.wechat_share;
      ImageView wechatShare = rootView.findViewById(id);
      if (wechatShare == null) {
        break missingId;
      }

      id = R.id.weibo_share;
      ImageView weiboShare = rootView.findViewById(id);
      if (weiboShare == null) {
        break missingId;
      }

      return new ActivityAppShareBinding((LinearLayout) rootView, appShareImg, friendsShare,
          qqShare, qzoneShare, wechatShare, weiboShare);
    }
    // Converts the failed id to its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
