/*
 * Binds the activity_phone_contact layout, holding a ListView, a SideBar and a TextView beneath a
 * RelativeLayout root. inflate creates the tree and optionally adds it to a parent before calling
 * bind. bind resolves the three children by id, in that order. It either returns a fully populated
 * binding or throws, naming the first missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.view.SideBar;

public final class ActivityPhoneContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listPhoneContact;

  @NonNull
  public final SideBar sidebarPhoneContact;

  @NonNull
  public final TextView textEmptyViewPhoneContact;

  private ActivityPhoneContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listPhoneContact, @NonNull SideBar sidebarPhoneContact,
      @NonNull TextView textEmptyViewPhoneContact) {
    this.rootView = rootView;
    this.listPhoneContact = listPhoneContact;
    this.sidebarPhoneContact = sidebarPhoneContact;
    this.textEmptyViewPhoneContact = textEmptyViewPhoneContact;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneContactBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent and no attachment, so placing getRoot() in a view hierarchy is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.list_phone_contact;
      ListView listPhoneContact = rootView.findViewById(id);
      if (listPhoneContact == null) {
        break missingId;
      }

      id = R.id.sidebar_phone_contact;
      SideBar sidebarPhoneContact = rootView.findViewById(id);
      if (sidebarPhoneContact == null) {
        break missingId;
      }

      id = R.id.text_empty_view_phone_contact;
      TextView textEmptyViewPhoneContact = rootView.findViewById(id);
      if (textEmptyViewPhoneContact == null) {
        break missingId;
      }

      // This return is reached only after all three lookups succeed. The root cast requires the
      // layout's top element to be a RelativeLayout.
      return new ActivityPhoneContactBinding((RelativeLayout) rootView, listPhoneContact,
          sidebarPhoneContact, textEmptyViewPhoneContact);
    }
    // For instance, with the list and sidebar present but the text view absent, id is
    // R.id.text_empty_view_phone_contact, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
