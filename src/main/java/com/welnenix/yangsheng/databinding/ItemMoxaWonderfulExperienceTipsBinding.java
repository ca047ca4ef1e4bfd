/*
 * Binds item_moxa_wonderful_experience_tips: a LinearLayout root plus one text view found by ID.
 * Both inflate overloads end in bind, so a tree built either way goes through the same check. A
 * missing text view stops bind with a NullPointerException carrying the view's resource name.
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

/**
 * A view binding class for the layout: item_moxa_wonderful_experience_tips.xml.
 */
public final class ItemMoxaWonderfulExperienceTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemWonderfulExperienceTipsTv;

  private ItemMoxaWonderfulExperienceTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemWonderfulExperienceTipsTv) {
    this.rootView = rootView;
    this.itemWonderfulExperienceTipsTv = itemWonderfulExperienceTipsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoxaWonderfulExperienceTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoxaWonderfulExperienceTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_moxa_wonderful_experience_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoxaWonderfulExperienceTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so the error path can report which ID was missing.
      id = R.id.item_wonderful_experience_tips_tv;
      TextView itemWonderfulExperienceTipsTv = rootView.findViewById(id);
      if (itemWonderfulExperienceTipsTv == null) {
        break missingId;
      }

      return new ItemMoxaWonderfulExperienceTipsBinding((LinearLayout) rootView,
          itemWonderfulExperienceTipsTv);
    }
    // getResourceName returns the full package:type/entry form of the ID, not just the entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
