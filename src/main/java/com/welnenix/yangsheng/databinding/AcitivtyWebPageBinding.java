/*
 * Binds a web page screen whose root is a RelativeLayout holding a progress bar and a WebView.
 * Both inflate overloads build the view tree and end in bind, and bind can also be called on a
 * view inflated elsewhere. bind looks up each child by id and either returns a binding that holds
 * both views or throws a NullPointerException naming the first one it could not find.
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

public final class AcitivtyWebPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumberProgressBar progress;

  @NonNull
  public final WebView webPage;

  private AcitivtyWebPageBinding(@NonNull RelativeLayout rootView,
      @NonNull NumberProgressBar progress, @NonNull WebView webPage) {
    this.rootView = rootView;
    this.progress = progress;
    this.webPage = webPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcitivtyWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcitivtyWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view, so the parent only supplies its layout params; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.acitivty_web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcitivtyWebPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so on a break it names the view that was absent; e.g. a layout
    // with a progress view but no web_page leaves id at R.id.web_page.
    missingId: {
      id = R.id.progress;
      NumberProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.web_page;
      WebView webPage = rootView.findViewById(id);
      if (webPage == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new AcitivtyWebPageBinding((RelativeLayout) rootView, progress, webPage);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, which is what the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
