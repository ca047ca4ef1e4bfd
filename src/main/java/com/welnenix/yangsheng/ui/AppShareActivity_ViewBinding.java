/*
 * Binds AppShareActivity's view fields by id, either from the activity's decor view or from a
 * given root view. unbind nulls those fields and drops the target, and a second unbind throws.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class AppShareActivity_ViewBinding implements Unbinder {
  private AppShareActivity target;

  public AppShareActivity_ViewBinding(AppShareActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AppShareActivity_ViewBinding(AppShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is of another type; the quoted
    // field name appears in that error.
    target.toolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tool_bar_title_tv, "field 'toolBarTitleTv'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.appShareImg = Utils.findRequiredViewAsType(source, R.id.app_share_img, "field 'appShareImg'", ImageView.class);
    target.qzoneShare = Utils.findRequiredViewAsType(source, R.id.qzone_share, "field 'qzoneShare'", ImageView.class);
    target.weiboShare = Utils.findRequiredViewAsType(source, R.id.weibo_share, "field 'weiboShare'", ImageView.class);
    target.friendsShare = Utils.findRequiredViewAsType(source, R.id.friends_share, "field 'friendsShare'", ImageView.class);
    target.wechatShare = Utils.findRequiredViewAsType(source, R.id.wechat_share, "field 'wechatShare'", ImageView.class);
    target.qqShare = Utils.findRequiredViewAsType(source, R.id.qq_share, "field 'qqShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppShareActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBarTitleTv = null;
    target.toolbarTitle = null;
    target.appShareImg = null;
    target.qzoneShare = null;
    target.weiboShare = null;
    target.friendsShare = null;
    target.wechatShare = null;
    target.qqShare = null;
  }
}
