/*
 * Gives typed access to the task detail layout. Its LinearLayout root holds a LinearLayout for
 * images and voice, a RelativeLayout show-more row, two TagListViews and two TextViews. inflate
 * creates the view from the layout resource, then bind finds all six children by id. Lookups run
 * in field order, and the first null result ends them with a NullPointerException that names that
 * id, so a returned binding always has every field set.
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
import com.welnenix.yangsheng.widget.TagListView;

public final class LayoutTaskDetailBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot as a LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutImageAndVoiceTaskDetail;

  @NonNull
  public final RelativeLayout layoutShowMoreItemLayoutTaskDetail;

  @NonNull
  public final TagListView tagviewImageLayoutTaskDetail;

  @NonNull
  public final TagListView tagviewVoiceLayoutTaskDetail;

  @NonNull
  public final TextView textShowMoreLayoutTaskDetail;

  @NonNull
  public final TextView textTaskContentTextDetail;

  private LayoutTaskDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutImageAndVoiceTaskDetail,
      @NonNull RelativeLayout layoutShowMoreItemLayoutTaskDetail,
      @NonNull TagListView tagviewImageLayoutTaskDetail,
      @NonNull TagListView tagviewVoiceLayoutTaskDetail,
      @NonNull TextView textShowMoreLayoutTaskDetail, @NonNull TextView textTaskContentTextDetail) {
    this.rootView = rootView;
    this.layoutImageAndVoiceTaskDetail = layoutImageAndVoiceTaskDetail;
    this.layoutShowMoreItemLayoutTaskDetail = layoutShowMoreItemLayoutTaskDetail;
    this.tagviewImageLayoutTaskDetail = tagviewImageLayoutTaskDetail;
    this.tagviewVoiceLayoutTaskDetail = tagviewVoiceLayoutTaskDetail;
    this.textShowMoreLayoutTaskDetail = textShowMoreLayoutTaskDetail;
    this.textTaskContentTextDetail = textTaskContentTextDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view is neither attached nor given parent layout
   * params.
   */
  @NonNull
  public static LayoutTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and attachment is done separately by addView. So parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_task_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each of the six lookups sets id first, so after a break id names exactly the missing view.
      // For example, it is R.id.tagview_voice_layout_task_detail when only that TagListView is
      // absent.
      id = R.id.layout_image_and_voice_task_detail;
      LinearLayout layoutImageAndVoiceTaskDetail = rootView.findViewById(id);
      if (layoutImageAndVoiceTaskDetail == null) {
        break missingId;
      }

      id = R.id.layout_show_more_item_layout_task_detail;
      RelativeLayout layoutShowMoreItemLayoutTaskDetail = rootView.findViewById(id);
      if (layoutShowMoreItemLayoutTaskDetail == null) {
        break missingId;
      }

      id = R.id.tagview_image_layout_task_detail;
      TagListView tagviewImageLayoutTaskDetail = rootView.findViewById(id);
      if (tagviewImageLayoutTaskDetail == null) {
        break missingId;
      }

      id = R.id.tagview_voice_layout_task_detail;
      TagListView tagviewVoiceLayoutTaskDetail = rootView.findViewById(id);
      if (tagviewVoiceLayoutTaskDetail == null) {
        break missingId;
      }

      id = R.id.text_show_more_layout_task_detail;
      TextView textShowMoreLayoutTaskDetail = rootView.findViewById(id);
      if (textShowMoreLayoutTaskDetail == null) {
        break missingId;
      }

      id = R.id.text_task_content_text_detail;
      TextView textTaskContentTextDetail = rootView.findViewById(id);
      if (textTaskContentTextDetail == null) {
        break missingId;
      }

      // The cast happens after all the lookups, so a root of another type fails with
      // ClassCastException only once every child has been found.
      return new LayoutTaskDetailBinding((LinearLayout) rootView, layoutImageAndVoiceTaskDetail,
          layoutShowMoreItemLayoutTaskDetail, tagviewImageLayoutTaskDetail,
          tagviewVoiceLayoutTaskDetail, textShowMoreLayoutTaskDetail, textTaskContentTextDetail);
    }
    // getResourceName turns the int id back into its resource name, giving a readable message
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
