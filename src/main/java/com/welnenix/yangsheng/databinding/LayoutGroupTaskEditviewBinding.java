/*
 * Binds the layout_group_task_editview layout, a LinearLayout with a text input, image and voice
 * icons, and two TagListViews, to typed fields. The inflate overloads build the tree and pass it
 * to bind. bind finds each child by id in a fixed order and, at the first miss, throws a
 * NullPointerException naming that id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class LayoutGroupTaskEditviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInputTaskEditview;

  @NonNull
  public final ImageView ivImageEditview;

  @NonNull
  public final ImageView ivVoiceEditview;

  @NonNull
  public final TagListView tagviewImagesEditview;

  @NonNull
  public final TagListView tagviewVoiceEditview;

  /**
   * Private; bind calls it only when all five views were found, so every field is non-null.
   */
  private LayoutGroupTaskEditviewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etInputTaskEditview, @NonNull ImageView ivImageEditview,
      @NonNull ImageView ivVoiceEditview, @NonNull TagListView tagviewImagesEditview,
      @NonNull TagListView tagviewVoiceEditview) {
    this.rootView = rootView;
    this.etInputTaskEditview = etInputTaskEditview;
    this.ivImageEditview = ivImageEditview;
    this.ivVoiceEditview = ivVoiceEditview;
    this.tagviewImagesEditview = tagviewImagesEditview;
    this.tagviewVoiceEditview = tagviewVoiceEditview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupTaskEditviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGroupTaskEditviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the optional addView below does it, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_group_task_editview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupTaskEditviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order: input, image icon, voice icon, image tags, voice tags. id always holds the last id
    // tried, so that is what the error reports.
    missingId: {
      id = R.id.et_input_task_editview;
      EditText etInputTaskEditview = rootView.findViewById(id);
      if (etInputTaskEditview == null) {
        break missingId;
      }

      id = R.id.iv_image_editview;
      ImageView ivImageEditview = rootView.findViewById(id);
      if (ivImageEditview == null) {
        break missingId;
      }

      id = R.id.iv_voice_editview;
      ImageView ivVoiceEditview = rootView.findViewById(id);
      if (ivVoiceEditview == null) {
        break missingId;
      }

      id = R.id.tagview_images_editview;
      // The generic findViewById means a view with this id that is not a TagListView throws
      // ClassCastException at the assignment instead of yielding null.
      TagListView tagviewImagesEditview = rootView.findViewById(id);
      if (tagviewImagesEditview == null) {
        break missingId;
      }

      id = R.id.tagview_voice_editview;
      TagListView tagviewVoiceEditview = rootView.findViewById(id);
      if (tagviewVoiceEditview == null) {
        break missingId;
      }

      // A root of a type other than LinearLayout throws ClassCastException at this cast.
      return new LayoutGroupTaskEditviewBinding((LinearLayout) rootView, etInputTaskEditview,
          ivImageEditview, ivVoiceEditview, tagviewImagesEditview, tagviewVoiceEditview);
    }
    // getResourceName converts the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
