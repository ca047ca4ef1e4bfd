/*
 * Binds a LinearLayout-rooted layout holding a clear button, an EditText and a divider view, each
 * exposed as a public final field. Both inflate overloads delegate to bind. bind looks up the
 * three children by id in a fixed order. It either builds the binding or throws an exception that
 * names the first id it could not find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class CustomEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final EditText editor;

  @NonNull
  public final View etDivider;

  private CustomEditTextBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClear,
      @NonNull EditText editor, @NonNull View etDivider) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.editor = editor;
    this.etDivider = etDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not applied until the view is added to
    // some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false sizes the root from parent's layout params, and addView
    // then attaches it. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.custom_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomEditTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step stores its id before searching, so after a break, id holds exactly the failing
    // one. For example, if btn_clear exists but editor does not, id is R.id.editor and et_divider
    // is never searched.
    missingId: {
      id = R.id.btn_clear;
      ImageButton btnClear = (ImageButton) rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.editor;
      EditText editor = (EditText) rootView.findViewById(id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.et_divider;
      // No cast is applied here, so a view of any type with this id is accepted.
      View etDivider = rootView.findViewById(id);
      if (etDivider == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root cast requires a LinearLayout.
      return new CustomEditTextBinding((LinearLayout) rootView, btnClear, editor, etDivider);
    }
    // getResourceName turns the integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
