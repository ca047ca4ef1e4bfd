/*
 * Inflates the topic_item2 layout, or wraps one already inflated, and holds typed references to
 * its RelativeLayout root and seven child views so callers reach them without repeated lookups.
 * Both inflate overloads end in bind, which looks up each child by ID in a fixed order. It either
 * builds the holder or throws, naming the first ID it could not find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class TopicItem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View downLine;

  @NonNull
  public final ImageView imgSmall;

  @NonNull
  public final TextView join;

  @NonNull
  public final TextView praise;

  @NonNull
  public final TextView slash;

  @NonNull
  public final TextView tvAliase;

  @NonNull
  public final TextView tvNameAndDay;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private TopicItem2Binding(@NonNull RelativeLayout rootView, @NonNull View downLine,
      @NonNull ImageView imgSmall, @NonNull TextView join, @NonNull TextView praise,
      @NonNull TextView slash, @NonNull TextView tvAliase, @NonNull TextView tvNameAndDay) {
    this.rootView = rootView;
    this.downLine = downLine;
    this.imgSmall = imgSmall;
    this.join = join;
    this.praise = praise;
    this.slash = slash;
    this.tvAliase = tvAliase;
    this.tvNameAndDay = tvNameAndDay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attaching is done
    // by hand below so bind receives the layout's own root rather than the parent. Calling with
    // attachToParent true and a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.topic_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicItem2Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id set to the view just
    // searched for. For example, if img_small is absent, id still holds R.id.img_small when the
    // throw below runs.
    missingId: {
      id = R.id.down_line;
      View downLine = rootView.findViewById(id);
      if (downLine == null) {
        break missingId;
      }

      id = R.id.img_small;
      ImageView imgSmall = rootView.findViewById(id);
      if (imgSmall == null) {
        break missingId;
      }

      id = R.id.join;
      TextView join = rootView.findViewById(id);
      if (join == null) {
        break missingId;
      }

      id = R.id.praise;
      TextView praise = rootView.findViewById(id);
      if (praise == null) {
        break missingId;
      }

      id = R.id.slash;
      TextView slash = rootView.findViewById(id);
      if (slash == null) {
        break missingId;
      }

      id = R.id.tv_aliase;
      TextView tvAliase = rootView.findViewById(id);
      if (tvAliase == null) {
        break missingId;
      }

      id = R.id.tv_name_and_day;
      TextView tvNameAndDay = rootView.findViewById(id);
      if (tvNameAndDay == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new TopicItem2Binding((RelativeLayout) rootView, downLine, imgSmall, join, praise,
          slash, tvAliase, tvNameAndDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
