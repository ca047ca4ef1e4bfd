/*
 * Binds the doctor-search row: it looks up the age, answer tag, avatar, chat content, chat time
 * and name views by ID, and reuses the root as the answer-records layout. Both inflate overloads
 * inflate item_doctor_search and funnel into bind. bind checks the views in a fixed order and
 * throws on the first one that is absent, so a returned binding never holds a null field.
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

public final class ItemDoctorSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAgeTv;

  /**
   * This refers to the same object as rootView, so changing its visibility, padding or children
   * changes the whole row.
   */
  @NonNull
  public final LinearLayout itemAnswerRecordsLayout;

  @NonNull
  public final TextView itemAnswerTagTv;

  @NonNull
  public final ImageView itemAvatorImg;

  @NonNull
  public final TextView itemChatContentTv;

  @NonNull
  public final TextView itemChatTimeTv;

  @NonNull
  public final TextView itemNameTv;

  private ItemDoctorSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView itemAgeTv,
      @NonNull LinearLayout itemAnswerRecordsLayout, @NonNull TextView itemAnswerTagTv,
      @NonNull ImageView itemAvatorImg, @NonNull TextView itemChatContentTv,
      @NonNull TextView itemChatTimeTv, @NonNull TextView itemNameTv) {
    this.rootView = rootView;
    this.itemAgeTv = itemAgeTv;
    this.itemAnswerRecordsLayout = itemAnswerRecordsLayout;
    this.itemAnswerTagTv = itemAnswerTagTv;
    this.itemAvatorImg = itemAvatorImg;
    this.itemChatContentTv = itemChatContentTv;
    this.itemChatTimeTv = itemChatTimeTv;
    this.itemNameTv = itemNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoctorSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoctorSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; a true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.item_doctor_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoctorSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id keeps the ID being tried, so a layout that lacks only
    // item_chat_time_tv reports that name even though the age, tag, avatar and content views were
    // already found.
    missingId: {
      id = R.id.item_age_tv;
      TextView itemAgeTv = rootView.findViewById(id);
      if (itemAgeTv == null) {
        break missingId;
      }

      // The answer-records layout is the root view itself.
      LinearLayout itemAnswerRecordsLayout = (LinearLayout) rootView;

      id = R.id.item_answer_tag_tv;
      TextView itemAnswerTagTv = rootView.findViewById(id);
      if (itemAnswerTagTv == null) {
        break missingId;
      }

      id = R.id.item_avator_img;
      ImageView itemAvatorImg = rootView.findViewById(id);
      if (itemAvatorImg == null) {
        break missingId;
      }

      id = R.id.item_chat_content_tv;
      TextView itemChatContentTv = rootView.findViewById(id);
      if (itemChatContentTv == null) {
        break missingId;
      }

      id = R.id.item_chat_time_tv;
      TextView itemChatTimeTv = rootView.findViewById(id);
      if (itemChatTimeTv == null) {
        break missingId;
      }

      id = R.id.item_name_tv;
      TextView itemNameTv = rootView.findViewById(id);
      if (itemNameTv == null) {
        break missingId;
      }

      // Because the answer-records cast runs earlier, right after the age view is found, a root
      // that is not a LinearLayout fails at that cast rather than here.
      return new ItemDoctorSearchBinding((LinearLayout) rootView, itemAgeTv,
          itemAnswerRecordsLayout, itemAnswerTagTv, itemAvatorImg, itemChatContentTv, itemChatTimeTv,
          itemNameTv);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the message shows
    // a readable ID rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
