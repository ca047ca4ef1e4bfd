/*
 * Binds the fragment_contact layout: a ListView for contacts and a SideBar from the com.view
 * package, inside a RelativeLayout root. inflate loads the layout and passes it to bind, which
 * finds lvContact and then sideBar_contact_fragment. bind wraps them with the root only if both
 * exist, and otherwise throws a NullPointerException naming the first missing id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.view.SideBar;

public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvContact;

  /**
   * Typed as com.view.SideBar, so the view under sideBar_contact_fragment must be that class or a
   * subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final SideBar sideBarContactFragment;

  private FragmentContactBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvContact,
      @NonNull SideBar sideBarContactFragment) {
    this.rootView = rootView;
    this.lvContact = lvContact;
    this.sideBarContactFragment = sideBarContactFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's RelativeLayout; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The two ids use different naming styles, lvContact and sideBar_contact_fragment, and they
      // must match the layout exactly, since each lookup is by the R.id constant of that name.
      id = R.id.lvContact;
      ListView lvContact = rootView.findViewById(id);
      if (lvContact == null) {
        break missingId;
      }

      id = R.id.sideBar_contact_fragment;
      SideBar sideBarContactFragment = rootView.findViewById(id);
      if (sideBarContactFragment == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentContactBinding((RelativeLayout) rootView, lvContact,
          sideBarContactFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
