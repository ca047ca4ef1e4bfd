/*
 * Binds item_all_group_task to one ImageView and three TextViews under a LinearLayout root.
 * inflate builds the tree and calls bind. bind checks the four IDs in a fixed order (icon, demand,
 * publisher, title), then either constructs the holder or throws a NullPointerException naming the
 * first absent ID. Fields are final, so each holder stays tied to the one tree it was built from.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemAllGroupTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The icon and the three text fields below are each found by ID in bind, and a holder is built
   * only when all four are present.
   */
  @NonNull
  public final ImageView imageIconItemAllGroupTask;

  @NonNull
  public final TextView textDemandItemAllGroupTask;

  @NonNull
  public final TextView textPublisherItemAllGroupTask;

  @NonNull
  public final TextView textTitleItemAllGroupTask;

  private ItemAllGroupTaskBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageIconItemAllGroupTask,
      @NonNull TextView textDemandItemAllGroupTask,
      @NonNull TextView textPublisherItemAllGroupTask,
      @NonNull TextView textTitleItemAllGroupTask) {
    this.rootView = rootView;
    this.imageIconItemAllGroupTask = imageIconItemAllGroupTask;
    this.textDemandItemAllGroupTask = textDemandItemAllGroupTask;
    this.textPublisherItemAllGroupTask = textPublisherItemAllGroupTask;
    this.textTitleItemAllGroupTask = textTitleItemAllGroupTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllGroupTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllGroupTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is left to the branch below.
    View root = inflater.inflate(R.layout.item_all_group_task, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllGroupTaskBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out to the error below.
    int id;
    // A break from any lookup skips the return and reaches the error path with id still set.
    missingId: {
      id = R.id.image_icon_item_all_group_task;
      ImageView imageIconItemAllGroupTask = rootView.findViewById(id);
      if (imageIconItemAllGroupTask == null) {
        break missingId;
      }

      id = R.id.text_demand_item_all_group_task;
      TextView textDemandItemAllGroupTask = rootView.findViewById(id);
      if (textDemandItemAllGroupTask == null) {
        break missingId;
      }

      id = R.id.text_publisher_item_all_group_task;
      TextView textPublisherItemAllGroupTask = rootView.findViewById(id);
      if (textPublisherItemAllGroupTask == null) {
        break missingId;
      }

      id = R.id.text_title_item_all_group_task;
      TextView textTitleItemAllGroupTask = rootView.findViewById(id);
      if (textTitleItemAllGroupTask == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ItemAllGroupTaskBinding((LinearLayout) rootView, imageIconItemAllGroupTask,
          textDemandItemAllGroupTask, textPublisherItemAllGroupTask, textTitleItemAllGroupTask);
    }
    // If only text_title_item_all_group_task is absent, the first three lookups succeed, id ends
    // on the title ID, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
