/*
 * Binds item_moxa_last_experience_tips, a LinearLayout root with one required text view. inflate
 * creates the tree and delegates to bind, which looks up the text view by ID and throws
 * NullPointerException naming that ID if it is absent.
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
 * A view binding class for the layout: item_moxa_last_experience_tips.xml.
 */
public final class ItemMoxaLastExperienceTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLastExperienceTipsTv;

  private ItemMoxaLastExperienceTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemLastExperienceTipsTv) {
    this.rootView = rootView;
    this.itemLastExperienceTipsTv = itemLastExperienceTipsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoxaLastExperienceTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoxaLastExperienceTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens in the next step, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_moxa_last_experience_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoxaLastExperienceTipsBinding bind(@NonNull View rootView) {
    // With a single lookup, id is always item_last_experience_tips_tv when the error path runs.
    int id;
    missingId: {
      id = R.id.item_last_experience_tips_tv;
      TextView itemLastExperienceTipsTv = rootView.findViewById(id);
      if (itemLastExperienceTipsTv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemMoxaLastExperienceTipsBinding((LinearLayout) rootView,
          itemLastExperienceTipsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
