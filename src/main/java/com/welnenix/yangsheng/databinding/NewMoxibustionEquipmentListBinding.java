/*
 * Binds the new_moxibustion_equipment_list layout: a LinearLayout root holding two LinearLayouts,
 * an ImageView and a TextView. Both inflate overloads create the tree and pass its root to bind.
 * bind looks up new_equipment_connected, new_equipment_disconnected, new_equipment_img and
 * new_equipment_name in that order. It returns a binding when all four are found and otherwise
 * throws naming the first one missing. Callers work with the children only through the public
 * fields.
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

public final class NewMoxibustionEquipmentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout found by id, distinct from the root and from newEquipmentDisconnected.
   */
  @NonNull
  public final LinearLayout newEquipmentConnected;

  @NonNull
  public final LinearLayout newEquipmentDisconnected;

  @NonNull
  public final ImageView newEquipmentImg;

  @NonNull
  public final TextView newEquipmentName;

  /**
   * Private, so instances come only from bind after all four children exist.
   */
  private NewMoxibustionEquipmentListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout newEquipmentConnected,
      @NonNull LinearLayout newEquipmentDisconnected, @NonNull ImageView newEquipmentImg,
      @NonNull TextView newEquipmentName) {
    this.rootView = rootView;
    this.newEquipmentConnected = newEquipmentConnected;
    this.newEquipmentDisconnected = newEquipmentDisconnected;
    this.newEquipmentImg = newEquipmentImg;
    this.newEquipmentName = newEquipmentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMoxibustionEquipmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are built, so the root's layout_* attributes are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMoxibustionEquipmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag leaves attaching to the explicit step below, while parent still shapes the
    // layout params.
    View root = inflater.inflate(R.layout.new_moxibustion_equipment_list, parent, false);
    if (attachToParent) {
      // Assumes parent is non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMoxibustionEquipmentListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Searched first, so a layout missing every child reports new_equipment_connected.
      id = R.id.new_equipment_connected;
      LinearLayout newEquipmentConnected = rootView.findViewById(id);
      if (newEquipmentConnected == null) {
        break missingId;
      }

      // For example, if only this view and new_equipment_name are missing, the break happens here
      // and the message names new_equipment_disconnected.
      id = R.id.new_equipment_disconnected;
      LinearLayout newEquipmentDisconnected = rootView.findViewById(id);
      if (newEquipmentDisconnected == null) {
        break missingId;
      }

      id = R.id.new_equipment_img;
      ImageView newEquipmentImg = rootView.findViewById(id);
      if (newEquipmentImg == null) {
        break missingId;
      }

      id = R.id.new_equipment_name;
      TextView newEquipmentName = rootView.findViewById(id);
      if (newEquipmentName == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a LinearLayout.
      return new NewMoxibustionEquipmentListBinding((LinearLayout) rootView,
          newEquipmentConnected, newEquipmentDisconnected, newEquipmentImg, newEquipmentName);
    }
    // Turns the failing id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
