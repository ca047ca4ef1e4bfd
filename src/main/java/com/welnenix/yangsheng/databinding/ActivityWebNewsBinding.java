/*
 * Binds the web news layout, whose RelativeLayout root is exposed twice, as the root and as
 * activityWebNews, together with a NumberProgressBar and a WebView. Inflate creates the tree and
 * passes it to bind. Bind requires both child ids and throws a NullPointerException naming the
 * first one missing.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.R;

public final class ActivityWebNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView; bind casts the root once for each field.
   */
  @NonNull
  public final RelativeLayout activityWebNews;

  @NonNull
  public final NumberProgressBar progress;

  @NonNull
  public final WebView webPageNews;

  /**
   * Private; bind calls it only when progress and webPageNews were both found.
   */
  private ActivityWebNewsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityWebNews, @NonNull NumberProgressBar progress,
      @NonNull WebView webPageNews) {
    this.rootView = rootView;
    this.activityWebNews = activityWebNews;
    this.progress = progress;
    this.webPageNews = webPageNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The optional parent only supplies layout params; attaching happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_web_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebNewsBinding bind(@NonNull View rootView) {
    // The root view itself is the activityWebNews layout.
    RelativeLayout activityWebNews = (RelativeLayout) rootView;

    int id;
    // The root needs no lookup, so only the two children can reach the missing-id path.
    missingId: {
      id = R.id.progress;
      NumberProgressBar progress = (NumberProgressBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.web_page_news;
      WebView webPageNews = (WebView) rootView.findViewById(id);
      if (webPageNews == null) {
        break missingId;
      }

      // Both casts of rootView to RelativeLayout happen in bind, so a root of another type fails
      // with ClassCastException before this point.
      return new ActivityWebNewsBinding((RelativeLayout) rootView, activityWebNews, progress,
          webPageNews);
    }
    // If web_page_news is absent, id holds R.id.web_page_news here and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
