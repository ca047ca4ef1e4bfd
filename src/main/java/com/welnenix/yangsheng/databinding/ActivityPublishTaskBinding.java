/*
 * Gives typed access to the views of the publish-task screen, whose tree comes from
 * R.layout.activity_publish_task under a ScrollView root. The two inflate methods create that tree
 * and pass it to bind, and a caller that already has the tree can call bind directly. bind fetches
 * each of the ten named child views in a fixed order. It either returns an instance holding all of
 * them or throws on the first one it cannot find. Every field is final and set once by the private
 * constructor, which only bind calls after all checks pass, so no field of an instance is null.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.GroupTaskEditView;

public final class ActivityPublishTaskBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, whose ScrollView return type narrows the View declared
   * by ViewBinding so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GroupTaskEditView groupviewPublishTask;

  @NonNull
  public final ImageView imageArray1PublishTask;

  @NonNull
  public final ImageView imageArray2PublishTask;

  @NonNull
  public final ImageView imageArray3PublishTask;

  @NonNull
  public final RelativeLayout layoutReceiverPublishTaskActivity;

  @NonNull
  public final RelativeLayout layoutSynchronousPublishTaskActivity;

  @NonNull
  public final RelativeLayout layoutThemePublishTaskActivity;

  @NonNull
  public final TextView textReceiverPublishTask;

  @NonNull
  public final TextView textSynchronousPublishTask;

  @NonNull
  public final TextView textThemePublishTask;

  /**
   * Private so that bind is the only path to an instance, and bind calls it only once every lookup
   * has returned a view.
   */
  private ActivityPublishTaskBinding(@NonNull ScrollView rootView,
      @NonNull GroupTaskEditView groupviewPublishTask, @NonNull ImageView imageArray1PublishTask,
      @NonNull ImageView imageArray2PublishTask, @NonNull ImageView imageArray3PublishTask,
      @NonNull RelativeLayout layoutReceiverPublishTaskActivity,
      @NonNull RelativeLayout layoutSynchronousPublishTaskActivity,
      @NonNull RelativeLayout layoutThemePublishTaskActivity,
      @NonNull TextView textReceiverPublishTask, @NonNull TextView textSynchronousPublishTask,
      @NonNull TextView textThemePublishTask) {
    this.rootView = rootView;
    this.groupviewPublishTask = groupviewPublishTask;
    this.imageArray1PublishTask = imageArray1PublishTask;
    this.imageArray2PublishTask = imageArray2PublishTask;
    this.imageArray3PublishTask = imageArray3PublishTask;
    this.layoutReceiverPublishTaskActivity = layoutReceiverPublishTaskActivity;
    this.layoutSynchronousPublishTaskActivity = layoutSynchronousPublishTaskActivity;
    this.layoutThemePublishTaskActivity = layoutThemePublishTaskActivity;
    this.textReceiverPublishTask = textReceiverPublishTask;
    this.textSynchronousPublishTask = textSynchronousPublishTask;
    this.textThemePublishTask = textThemePublishTask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublishTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached, so the
    // caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching. The parent only supplies layout params here, and
    // attaching is left to addView below so that bind is handed the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_publish_task, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, so parent is required
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishTaskBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the throw
    // with id still set to the ID just tried. For example, if only image_array_2_publish_task is
    // absent, the first two lookups succeed and the message names that ID.
    missingId: {
      id = R.id.groupview_publish_task;
      // findViewById is generic, so a view under this ID of some other class makes the assignment
      // throw ClassCastException instead of yielding null.
      GroupTaskEditView groupviewPublishTask = rootView.findViewById(id);
      if (groupviewPublishTask == null) {
        break missingId;
      }

      id = R.id.image_array_1_publish_task;
      ImageView imageArray1PublishTask = rootView.findViewById(id);
      if (imageArray1PublishTask == null) {
        break missingId;
      }

      id = R.id.image_array_2_publish_task;
      ImageView imageArray2PublishTask = rootView.findViewById(id);
      if (imageArray2PublishTask == null) {
        break missingId;
      }

      id = R.id.image_array_3_publish_task;
      ImageView imageArray3PublishTask = rootView.findViewById(id);
      if (imageArray3PublishTask == null) {
        break missingId;
      }

      id = R.id.layout_receiver_publish_task_activity;
      RelativeLayout layoutReceiverPublishTaskActivity = rootView.findViewById(id);
      if (layoutReceiverPublishTaskActivity == null) {
        break missingId;
      }

      id = R.id.layout_synchronous_publish_task_activity;
      RelativeLayout layoutSynchronousPublishTaskActivity = rootView.findViewById(id);
      if (layoutSynchronousPublishTaskActivity == null) {
        break missingId;
      }

      id = R.id.layout_theme_publish_task_activity;
      RelativeLayout layoutThemePublishTaskActivity = rootView.findViewById(id);
      if (layoutThemePublishTaskActivity == null) {
        break missingId;
      }

      id = R.id.text_receiver_publish_task;
      TextView textReceiverPublishTask = rootView.findViewById(id);
      if (textReceiverPublishTask == null) {
        break missingId;
      }

      id = R.id.text_synchronous_publish_task;
      TextView textSynchronousPublishTask = rootView.findViewById(id);
      if (textSynchronousPublishTask == null) {
        break missingId;
      }

      id = R.id.text_theme_publish_task;
      TextView textThemePublishTask = rootView.findViewById(id);
      if (textThemePublishTask == null) {
        break missingId;
      }

      // The root itself must be a ScrollView; any other root type passes all ten lookups and then
      // fails on this cast with ClassCastException.
      return new ActivityPublishTaskBinding((ScrollView) rootView, groupviewPublishTask,
          imageArray1PublishTask, imageArray2PublishTask, imageArray3PublishTask,
          layoutReceiverPublishTaskActivity, layoutSynchronousPublishTaskActivity,
          layoutThemePublishTaskActivity, textReceiverPublishTask, textSynchronousPublishTask,
          textThemePublishTask);
    }
    // Converts the numeric ID into its full resource name so the message shows which layout entry
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
