/*
 * Binds the activity's two annotated view fields by looking up their ids in a source view, which
 * is the window's decor view when only the activity is given. Each lookup is required and
 * type-checked, so a missing view or a view of the wrong type throws. unbind clears both fields
 * and the stored target.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class NormalWebViewActivity_ViewBinding implements Unbinder {
  private NormalWebViewActivity target;

  @UiThread
  public NormalWebViewActivity_ViewBinding(NormalWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NormalWebViewActivity_ViewBinding(NormalWebViewActivity target, View source) {
    this.target = target;

    target.myWebviewLayout = Utils.findRequiredViewAsType(source, R.id.my_webview_layout, "field 'myWebviewLayout'", RelativeLayout.class);
    target.webviewSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.webview_swipe_refresh_layout, "field 'webviewSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalWebViewActivity target = this.target;
    // Unbinding is allowed only once, because target is cleared just below; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWebviewLayout = null;
    target.webviewSwipeRefreshLayout = null;
  }
}
