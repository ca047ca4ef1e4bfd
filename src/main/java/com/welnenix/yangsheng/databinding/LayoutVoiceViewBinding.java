/*
 * Binds the layout_voice_view layout, a RelativeLayout root holding two ImageViews and one
 * TextView, to final public fields. Both inflate overloads build the view tree and pass its root
 * to bind. bind looks up each child by id in a fixed order and returns a filled binding, or throws
 * naming the first id it could not find. Callers then reach the children through the fields and
 * the root through getRoot.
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

public final class LayoutVoiceViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageDeleteVoiceView;

  @NonNull
  public final ImageView imageIconVoiceView;

  @NonNull
  public final TextView textTimeLengthVoiceView;

  /**
   * Private, so bind is the only way to get an instance, and it runs only after every lookup has
   * succeeded.
   */
  private LayoutVoiceViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageDeleteVoiceView, @NonNull ImageView imageIconVoiceView,
      @NonNull TextView textTimeLengthVoiceView) {
    this.rootView = rootView;
    this.imageDeleteVoiceView = imageDeleteVoiceView;
    this.imageIconVoiceView = imageIconVoiceView;
    this.textTimeLengthVoiceView = textTimeLengthVoiceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout_*
    // attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only supplies layout params here and the root
    // is added once, by the check below.
    View root = inflater.inflate(R.layout.layout_voice_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order, so if several views are missing, only the first is reported. For
    // example, with the icon and the time text both absent, the break happens at icon and the
    // message names image_icon_voiceView.
    missingId: {
      id = R.id.image_delete_voiceView;
      ImageView imageDeleteVoiceView = rootView.findViewById(id);
      if (imageDeleteVoiceView == null) {
        break missingId;
      }

      id = R.id.image_icon_voiceView;
      ImageView imageIconVoiceView = rootView.findViewById(id);
      if (imageIconVoiceView == null) {
        break missingId;
      }

      id = R.id.text_time_length_voiceView;
      TextView textTimeLengthVoiceView = rootView.findViewById(id);
      if (textTimeLengthVoiceView == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root view is a RelativeLayout.
      return new LayoutVoiceViewBinding((RelativeLayout) rootView, imageDeleteVoiceView,
          imageIconVoiceView, textTimeLengthVoiceView);
    }
    // getResourceName turns the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
