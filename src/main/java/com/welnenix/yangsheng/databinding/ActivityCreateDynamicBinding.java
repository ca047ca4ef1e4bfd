/*
 * Wraps the view tree inflated from the activity_create_dynamic layout and exposes eleven of its
 * views as typed final fields, each looked up once when the binding is built. Callers get an
 * instance through inflate, which inflates the layout and then hands the root to bind, or by
 * calling bind directly on an already inflated root. bind searches the tree for each required id
 * in a fixed order. It either builds the binding with every view found or throws, naming the first
 * id that was absent, so a returned binding never holds a null field.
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
import com.welnenix.yangsheng.view.MyEditText;

public final class ActivityCreateDynamicBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind casts the passed root to RelativeLayout, so the layout's
   * root element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button buttonCameraCreateDynamic;

  @NonNull
  public final Button buttonFaceCreateDynamic;

  @NonNull
  public final Button buttonTakepictureCreateDynamic;

  @NonNull
  public final MyEditText editInputCreateDynamic;

  @NonNull
  public final GridView gvShowpicCreateDynamic;

  @NonNull
  public final RelativeLayout jyqInputContentLayout;

  @NonNull
  public final TextView jyqSendSubmit;

  @NonNull
  public final RelativeLayout jyqSendTitleBar;

  /**
   * Declared as plain View, so bind stores what findViewById returns without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvJyqSendTitle;

  /**
   * Private, so the only way to obtain a binding is through bind, which has already checked each
   * argument for null.
   */
  private ActivityCreateDynamicBinding(@NonNull RelativeLayout rootView, @NonNull Button back,
      @NonNull Button buttonCameraCreateDynamic, @NonNull Button buttonFaceCreateDynamic,
      @NonNull Button buttonTakepictureCreateDynamic, @NonNull MyEditText editInputCreateDynamic,
      @NonNull GridView gvShowpicCreateDynamic, @NonNull RelativeLayout jyqInputContentLayout,
      @NonNull TextView jyqSendSubmit, @NonNull RelativeLayout jyqSendTitleBar, @NonNull View line,
      @NonNull TextView tvJyqSendTitle) {
    this.rootView = rootView;
    this.back = back;
    this.buttonCameraCreateDynamic = buttonCameraCreateDynamic;
    this.buttonFaceCreateDynamic = buttonFaceCreateDynamic;
    this.buttonTakepictureCreateDynamic = buttonTakepictureCreateDynamic;
    this.editInputCreateDynamic = editInputCreateDynamic;
    this.gvShowpicCreateDynamic = gvShowpicCreateDynamic;
    this.jyqInputContentLayout = jyqInputContentLayout;
    this.jyqSendSubmit = jyqSendSubmit;
    this.jyqSendTitleBar = jyqSendTitleBar;
    this.line = line;
    this.tvJyqSendTitle = tvJyqSendTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no layout params
   * generated by a parent.
   */
  @NonNull
  public static ActivityCreateDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets it build layout params for the root, and the addView below does the attaching.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateDynamicBinding bind(@NonNull View rootView) {
    // Set before each lookup and left unchanged on break, so after the labelled block it holds the
    // id of the first view that was not found. For example, if back is present but
    // button_camera_create_dynamic is not, id is R.id.button_camera_create_dynamic when the
    // exception is built.
    int id;
    missingId: {
      id = R.id.back;
      Button back = (Button) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.button_camera_create_dynamic;
      Button buttonCameraCreateDynamic = (Button) rootView.findViewById(id);
      if (buttonCameraCreateDynamic == null) {
        break missingId;
      }

      id = R.id.button_face_create_dynamic;
      Button buttonFaceCreateDynamic = (Button) rootView.findViewById(id);
      if (buttonFaceCreateDynamic == null) {
        break missingId;
      }

      id = R.id.button_takepicture_create_dynamic;
      Button buttonTakepictureCreateDynamic = (Button) rootView.findViewById(id);
      if (buttonTakepictureCreateDynamic == null) {
        break missingId;
      }

      id = R.id.edit_input_create_dynamic;
      MyEditText editInputCreateDynamic = (MyEditText) rootView.findViewById(id);
      if (editInputCreateDynamic == null) {
        break missingId;
      }

      id = R.id.gv_showpic_create_dynamic;
      GridView gvShowpicCreateDynamic = (GridView) rootView.findViewById(id);
      if (gvShowpicCreateDynamic == null) {
        break missingId;
      }

      id = R.id.jyq_input_content_layout;
      RelativeLayout jyqInputContentLayout = (RelativeLayout) rootView.findViewById(id);
      if (jyqInputContentLayout == null) {
        break missingId;
      }

      id = R.id.jyq_send_submit;
      TextView jyqSendSubmit = (TextView) rootView.findViewById(id);
      if (jyqSendSubmit == null) {
        break missingId;
      }

      id = R.id.jyq_send_title_bar;
      RelativeLayout jyqSendTitleBar = (RelativeLayout) rootView.findViewById(id);
      if (jyqSendTitleBar == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_jyq_send_title;
      TextView tvJyqSendTitle = (TextView) rootView.findViewById(id);
      if (tvJyqSendTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a RelativeLayout.
      return new ActivityCreateDynamicBinding((RelativeLayout) rootView, back, buttonCameraCreateDynamic,
          buttonFaceCreateDynamic, buttonTakepictureCreateDynamic, editInputCreateDynamic,
          gvShowpicCreateDynamic, jyqInputContentLayout, jyqSendSubmit, jyqSendTitleBar, line,
          tvJyqSendTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view by its layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
