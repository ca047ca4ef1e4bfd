/*
 * Gives typed access to the completed-task layout, a LinearLayout root with two TagListViews and
 * three TextViews. inflate creates the view from its resource and then calls bind. bind takes the
 * root itself as the layoutMyTaskDetail field and resolves the five children by id in turn. The
 * first id whose lookup returns null stops the sequence and is named in a NullPointerException, so
 * a returned binding has no null fields.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class LayoutTaskCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills it from the root itself, not from an id lookup.
   */
  @NonNull
  public final LinearLayout layoutMyTaskDetail;

  @NonNull
  public final TagListView tagviewMyImageLayoutTaskDetail;

  @NonNull
  public final TagListView tagviewMyVoiceLayoutTaskDetail;

  @NonNull
  public final TextView textEditTaskDetail;

  @NonNull
  public final TextView textMyTaskTextDetail;

  @NonNull
  public final TextView textTagMyTaskDetail;

  private LayoutTaskCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutMyTaskDetail,
      @NonNull TagListView tagviewMyImageLayoutTaskDetail,
      @NonNull TagListView tagviewMyVoiceLayoutTaskDetail, @NonNull TextView textEditTaskDetail,
      @NonNull TextView textMyTaskTextDetail, @NonNull TextView textTagMyTaskDetail) {
    this.rootView = rootView;
    this.layoutMyTaskDetail = layoutMyTaskDetail;
    this.tagviewMyImageLayoutTaskDetail = tagviewMyImageLayoutTaskDetail;
    this.tagviewMyVoiceLayoutTaskDetail = tagviewMyVoiceLayoutTaskDetail;
    this.textEditTaskDetail = textEditTaskDetail;
    this.textMyTaskTextDetail = textMyTaskTextDetail;
    this.textTagMyTaskDetail = textTagMyTaskDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTaskCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only contributes layout params. Attachment is left to
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_task_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskCompleteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if all the children exist. This step sets no id, so it can never
      // be the one reported.
      LinearLayout layoutMyTaskDetail = (LinearLayout) rootView;

      id = R.id.tagview_my_image_layout_task_detail;
      TagListView tagviewMyImageLayoutTaskDetail = rootView.findViewById(id);
      if (tagviewMyImageLayoutTaskDetail == null) {
        break missingId;
      }

      // Reached only after the image TagListView has been found. If this one is missing, the
      // message names tagview_my_voice_layout_task_detail.
      id = R.id.tagview_my_voice_layout_task_detail;
      TagListView tagviewMyVoiceLayoutTaskDetail = rootView.findViewById(id);
      if (tagviewMyVoiceLayoutTaskDetail == null) {
        break missingId;
      }

      id = R.id.text_edit_task_detail;
      TextView textEditTaskDetail = rootView.findViewById(id);
      if (textEditTaskDetail == null) {
        break missingId;
      }

      id = R.id.text_my_task_text_detail;
      TextView textMyTaskTextDetail = rootView.findViewById(id);
      if (textMyTaskTextDetail == null) {
        break missingId;
      }

      id = R.id.text_tag_my_task_detail;
      TextView textTagMyTaskDetail = rootView.findViewById(id);
      if (textTagMyTaskDetail == null) {
        break missingId;
      }

      return new LayoutTaskCompleteBinding((LinearLayout) rootView, layoutMyTaskDetail,
          tagviewMyImageLayoutTaskDetail, tagviewMyVoiceLayoutTaskDetail, textEditTaskDetail,
          textMyTaskTextDetail, textTagMyTaskDetail);
    }
    // Reached only through a break, so id is the last id assigned, the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
