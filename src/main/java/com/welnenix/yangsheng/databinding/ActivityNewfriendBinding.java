/*
 * Binds the activity_newfriend layout, pairing a ListView with a TextView under a RelativeLayout
 * root. Callers either inflate the layout or pass an existing view to bind. bind resolves
 * listview_newfriend and then text_nochat_newfriend. It returns a binding whose public fields are
 * all non-null, or throws naming the first id it could not find.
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

public final class ActivityNewfriendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listviewNewfriend;

  @NonNull
  public final TextView textNochatNewfriend;

  private ActivityNewfriendBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listviewNewfriend, @NonNull TextView textNochatNewfriend) {
    this.rootView = rootView;
    this.listviewNewfriend = listviewNewfriend;
    this.textNochatNewfriend = textNochatNewfriend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewfriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewfriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root. With true, it would return
    // parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_newfriend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewfriendBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.listview_newfriend;
      ListView listviewNewfriend = rootView.findViewById(id);
      if (listviewNewfriend == null) {
        break missingId;
      }

      id = R.id.text_nochat_newfriend;
      TextView textNochatNewfriend = rootView.findViewById(id);
      if (textNochatNewfriend == null) {
        break missingId;
      }

      // Both lookups have passed at this point, so every constructor argument is non-null.
      return new ActivityNewfriendBinding((RelativeLayout) rootView, listviewNewfriend,
          textNochatNewfriend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
