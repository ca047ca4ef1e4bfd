/*
 * Binds a LinearLayout-rooted layout holding a title, a content label, an editable content field,
 * and submit and cancel buttons. The inflate overloads inflate the layout and pass the root to
 * bind. bind finds the five children by id in a fixed order, fails on the first one missing, and
 * otherwise returns a binding that exposes them as public final fields.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class DialogTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView content;

  @NonNull
  public final EditText contentEt;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView title;

  private DialogTipBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull TextView content, @NonNull EditText contentEt, @NonNull Button submit,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.content = content;
    this.contentEt = contentEt;
    this.submit = submit;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attachment happens through
    // addView, and it needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step sets id before its search, so on break, id identifies the failing view. If cancel
    // and content are present but content_et is not, the exception names content_et and submit and
    // title are never searched.
    missingId: {
      id = R.id.cancel;
      // A matching view that is not a Button raises ClassCastException rather than the
      // missing-view exception.
      Button cancel = (Button) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_et;
      // The EditText cast means a plain TextView with this id would fail here.
      EditText contentEt = (EditText) rootView.findViewById(id);
      if (contentEt == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = (Button) rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Runs only when all five lookups return non-null; the root must be a LinearLayout for the
      // cast.
      return new DialogTipBinding((LinearLayout) rootView, cancel, content, contentEt, submit,
          title);
    }
    // Converts the stored integer id to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
