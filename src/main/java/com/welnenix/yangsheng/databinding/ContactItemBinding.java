/*
 * Typed holder for the contact_item layout: a RemoteImageView2 avatar, a catalog TextView, a
 * CheckBox, an inner LinearLayout and a nick TextView, under a LinearLayout root. inflate builds
 * the tree and bind looks up the five children in field order, failing fast on the first absent
 * id. The binding only stores view references; checked state and text are left untouched.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class ContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RemoteImageView2 contactitemAvatarIv;

  @NonNull
  public final TextView contactitemCatalog;

  @NonNull
  public final CheckBox contactitemCkbox;

  @NonNull
  public final LinearLayout contactitemLayout;

  @NonNull
  public final TextView contactitemNick;

  private ContactItemBinding(@NonNull LinearLayout rootView,
      @NonNull RemoteImageView2 contactitemAvatarIv, @NonNull TextView contactitemCatalog,
      @NonNull CheckBox contactitemCkbox, @NonNull LinearLayout contactitemLayout,
      @NonNull TextView contactitemNick) {
    this.rootView = rootView;
    this.contactitemAvatarIv = contactitemAvatarIv;
    this.contactitemCatalog = contactitemCatalog;
    this.contactitemCkbox = contactitemCkbox;
    this.contactitemLayout = contactitemLayout;
    this.contactitemNick = contactitemNick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned; addView then
    // attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Example: with contactitem_ckbox absent, the avatar and catalog are found, id is set to
    // R.id.contactitem_ckbox, and the exception names contactitem_ckbox; layout and nick are not
    // searched.
    missingId: {
      id = R.id.contactitem_avatar_iv;
      // The view under this id must be a RemoteImageView2 or a subclass, or the generic cast
      // throws ClassCastException instead of taking the null branch.
      RemoteImageView2 contactitemAvatarIv = rootView.findViewById(id);
      if (contactitemAvatarIv == null) {
        break missingId;
      }

      id = R.id.contactitem_catalog;
      TextView contactitemCatalog = rootView.findViewById(id);
      if (contactitemCatalog == null) {
        break missingId;
      }

      id = R.id.contactitem_ckbox;
      CheckBox contactitemCkbox = rootView.findViewById(id);
      if (contactitemCkbox == null) {
        break missingId;
      }

      id = R.id.contactitem_layout;
      LinearLayout contactitemLayout = rootView.findViewById(id);
      if (contactitemLayout == null) {
        break missingId;
      }

      id = R.id.contactitem_nick;
      TextView contactitemNick = rootView.findViewById(id);
      if (contactitemNick == null) {
        break missingId;
      }

      // Five non-null lookups lead here; the root still has to be a LinearLayout for the cast.
      return new ContactItemBinding((LinearLayout) rootView, contactitemAvatarIv,
          contactitemCatalog, contactitemCkbox, contactitemLayout, contactitemNick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
