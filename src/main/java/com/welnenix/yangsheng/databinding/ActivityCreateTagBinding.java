/*
 * Binds the activity_create_tag layout, whose RelativeLayout root holds a delete button, a
 * CustomEditText editor, two labels and a GridView, and exposes each as a final field. inflate
 * inflates the layout and passes its root to bind. bind looks up the five ids in turn and returns
 * a complete binding, or throws NullPointerException naming the first id it could not find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.CustomEditText;

public final class ActivityCreateTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final CustomEditText editor;

  @NonNull
  public final TextView labelMember;

  @NonNull
  public final TextView labelTag;

  @NonNull
  public final GridView tagMembers;

  /**
   * Private; every argument has been null-checked by bind before this runs.
   */
  private ActivityCreateTagBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDelete,
      @NonNull CustomEditText editor, @NonNull TextView labelMember, @NonNull TextView labelTag,
      @NonNull GridView tagMembers) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.editor = editor;
    this.labelMember = labelMember;
    this.labelTag = labelTag;
    this.tagMembers = tagMembers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets parent-generated layout params. Attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateTagBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view. For example, if
    // editor is absent, btn_delete was already found and id is R.id.editor.
    int id;
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = (Button) rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.editor;
      CustomEditText editor = (CustomEditText) rootView.findViewById(id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.label_member;
      TextView labelMember = (TextView) rootView.findViewById(id);
      if (labelMember == null) {
        break missingId;
      }

      id = R.id.label_tag;
      TextView labelTag = (TextView) rootView.findViewById(id);
      if (labelTag == null) {
        break missingId;
      }

      id = R.id.tag_members;
      GridView tagMembers = (GridView) rootView.findViewById(id);
      if (tagMembers == null) {
        break missingId;
      }

      // The root itself is cast to RelativeLayout, which fails with ClassCastException for any
      // other root type.
      return new ActivityCreateTagBinding((RelativeLayout) rootView, btnDelete, editor, labelMember,
          labelTag, tagMembers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
