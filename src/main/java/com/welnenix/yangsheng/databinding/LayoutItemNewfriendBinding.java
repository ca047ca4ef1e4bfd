/*
 * Gives typed access to one new-friend list item: a LinearLayout root with a RemoteImageView2 and
 * five TextViews. inflate creates the view from its layout resource and hands it to bind, which
 * resolves the six children by id in a fixed order. The first lookup that returns null stops the
 * sequence and becomes a NullPointerException carrying that id's resource name. Callers therefore
 * get either a binding with all six fields set or an exception.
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
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class LayoutItemNewfriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as RemoteImageView2, so in bind the findViewById result is cast to that class. A view
   * of another type under this id fails with ClassCastException.
   */
  @NonNull
  public final RemoteImageView2 imageIconHeadItem;

  @NonNull
  public final TextView itemContactCatalog;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView txtAdd;

  @NonNull
  public final TextView txtNameHeadItem;

  @NonNull
  public final TextView txtRefuse;

  private LayoutItemNewfriendBinding(@NonNull LinearLayout rootView,
      @NonNull RemoteImageView2 imageIconHeadItem, @NonNull TextView itemContactCatalog,
      @NonNull TextView textMsg, @NonNull TextView txtAdd, @NonNull TextView txtNameHeadItem,
      @NonNull TextView txtRefuse) {
    this.rootView = rootView;
    this.imageIconHeadItem = imageIconHeadItem;
    this.itemContactCatalog = itemContactCatalog;
    this.textMsg = textMsg;
    this.txtAdd = txtAdd;
    this.txtNameHeadItem = txtNameHeadItem;
    this.txtRefuse = txtRefuse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemNewfriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemNewfriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. When attachToParent is true it must be non-null,
    // because the view is then added by addView.
    View root = inflater.inflate(R.layout.layout_item_newfriend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemNewfriendBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The six ids are tried in field order. If, say, txt_add is missing, the checks before it
      // pass, id is left at R.id.txt_add and the later ids are never looked up.
      id = R.id.image_icon_head_item;
      RemoteImageView2 imageIconHeadItem = rootView.findViewById(id);
      if (imageIconHeadItem == null) {
        break missingId;
      }

      id = R.id.item_contact_catalog;
      TextView itemContactCatalog = rootView.findViewById(id);
      if (itemContactCatalog == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = rootView.findViewById(id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.txt_add;
      TextView txtAdd = rootView.findViewById(id);
      if (txtAdd == null) {
        break missingId;
      }

      id = R.id.txt_name_head_item;
      TextView txtNameHeadItem = rootView.findViewById(id);
      if (txtNameHeadItem == null) {
        break missingId;
      }

      id = R.id.txt_refuse;
      TextView txtRefuse = rootView.findViewById(id);
      if (txtRefuse == null) {
        break missingId;
      }

      return new LayoutItemNewfriendBinding((LinearLayout) rootView, imageIconHeadItem,
          itemContactCatalog, textMsg, txtAdd, txtNameHeadItem, txtRefuse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
