/*
 * Connects the five share TextViews of ShareAfterMoxaActivity to their layout ids and clears them
 * again on unbind. Lookups are required, so a missing view, or one of another type, fails the
 * binding instead of leaving a null field. The one-argument constructor searches from the activity
 * window's decor view. unbind drops the target reference first, so a second call throws
 * IllegalStateException.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class ShareAfterMoxaActivity_ViewBinding implements Unbinder {
  private ShareAfterMoxaActivity target;

  public ShareAfterMoxaActivity_ViewBinding(ShareAfterMoxaActivity target) {
    // Needs the content view to be set already, since the lookups start from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShareAfterMoxaActivity_ViewBinding(ShareAfterMoxaActivity target, View source) {
    this.target = target;

    target.wechat = Utils.findRequiredViewAsType(source, R.id.text_wechat_share_moxa, "field 'wechat'", TextView.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.text_qq_share_moxa, "field 'qq'", TextView.class);
    target.friends = Utils.findRequiredViewAsType(source, R.id.text_friend_share_moxa, "field 'friends'", TextView.class);
    target.qqzone = Utils.findRequiredViewAsType(source, R.id.text_qqzone_share_moxa, "field 'qqzone'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.text_closed_share_moxa, "field 'close'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareAfterMoxaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechat = null;
    target.qq = null;
    target.friends = null;
    target.qqzone = null;
    target.close = null;
  }
}
