/*
 * Binds the folder row layout, which has a folder image, a selection image, the folder name and
 * the photo count. inflate builds the tree from item_floder_layout and hands it to bind. bind
 * resolves the four views in declaration order and fails on the first one that is missing, so a
 * returned instance has all four fields set.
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

public final class ItemFloderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewFloderImg;

  /**
   * Looked up only as a plain ImageView; nothing in this class sets its image or visibility, so
   * showing the selected state is up to the caller.
   */
  @NonNull
  public final ImageView imageviewFloderSelect;

  @NonNull
  public final TextView textviewFloderName;

  @NonNull
  public final TextView textviewPhotoNum;

  private ItemFloderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewFloderImg, @NonNull ImageView imageviewFloderSelect,
      @NonNull TextView textviewFloderName, @NonNull TextView textviewPhotoNum) {
    this.rootView = rootView;
    this.imageviewFloderImg = imageviewFloderImg;
    this.imageviewFloderSelect = imageviewFloderSelect;
    this.textviewFloderName = textviewFloderName;
    this.textviewPhotoNum = textviewPhotoNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFloderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout parameters to the root; the root is added to it only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.item_floder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's ID; for example, a layout
    // missing textview_photo_num passes the first three checks and then reports that name.
    missingId: {
      id = R.id.imageview_floder_img;
      ImageView imageviewFloderImg = rootView.findViewById(id);
      if (imageviewFloderImg == null) {
        break missingId;
      }

      id = R.id.imageview_floder_select;
      ImageView imageviewFloderSelect = rootView.findViewById(id);
      if (imageviewFloderSelect == null) {
        break missingId;
      }

      id = R.id.textview_floder_name;
      TextView textviewFloderName = rootView.findViewById(id);
      if (textviewFloderName == null) {
        break missingId;
      }

      id = R.id.textview_photo_num;
      TextView textviewPhotoNum = rootView.findViewById(id);
      if (textviewPhotoNum == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found, so a wrong root
      // type surfaces as a ClassCastException, not as a missing-view error.
      return new ItemFloderLayoutBinding((LinearLayout) rootView, imageviewFloderImg,
          imageviewFloderSelect, textviewFloderName, textviewPhotoNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
