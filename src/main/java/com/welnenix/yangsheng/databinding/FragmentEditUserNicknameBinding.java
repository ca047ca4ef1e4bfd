/*
 * Holds typed references to the nickname-entry views of the fragment_edit_user_nickname layout: a
 * ClearEditText, a back image and a start button under a LinearLayout root. The inflate overloads
 * build the tree from that layout and hand its root to bind. bind resolves each view by ID and
 * returns a new instance holding them and the root. Callers that already hold an inflated root can
 * use bind directly.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.ClearEditText;

public final class FragmentEditUserNicknameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText ctNickname;

  @NonNull
  public final ImageView editUserNicknameBackImg;

  @NonNull
  public final Button editUserStartApp;

  private FragmentEditUserNicknameBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText ctNickname, @NonNull ImageView editUserNicknameBackImg,
      @NonNull Button editUserStartApp) {
    this.rootView = rootView;
    this.ctNickname = ctNickname;
    this.editUserNicknameBackImg = editUserNicknameBackImg;
    this.editUserStartApp = editUserStartApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no container, so the caller is responsible for adding getRoot to
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself. When attachToParent is true, parent is
    // used for addView and must be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_user_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserNicknameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // IDs are checked in the order nickname field, back image, start button. If several are
    // missing, only the first one in this order reaches the error message.
    missingId: {
      id = R.id.ct_nickname;
      // The result is typed as the project's ClearEditText, so a plain EditText under this ID
      // fails with ClassCastException.
      ClearEditText ctNickname = rootView.findViewById(id);
      if (ctNickname == null) {
        break missingId;
      }

      id = R.id.edit_user_nickname_back_img;
      ImageView editUserNicknameBackImg = rootView.findViewById(id);
      if (editUserNicknameBackImg == null) {
        break missingId;
      }

      id = R.id.edit_user_start_app;
      Button editUserStartApp = rootView.findViewById(id);
      if (editUserStartApp == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three views are found, so a missing view is
      // reported before a wrong root type.
      return new FragmentEditUserNicknameBinding((LinearLayout) rootView, ctNickname,
          editUserNicknameBackImg, editUserStartApp);
    }
    // The label and this local share the name missingId, which Java allows because labels and
    // variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
