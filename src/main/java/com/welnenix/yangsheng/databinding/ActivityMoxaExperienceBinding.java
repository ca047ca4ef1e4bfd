/*
 * Binds the activity_moxa_experience layout: a LinearLayout root with a LinearLayout, an EditText,
 * a Button, a RecyclerView and a SwipeRefreshLayout, each found by id below the root. The five
 * lookups in bind run in a fixed order, and the instance is built only after all of them succeed.
 * A caller therefore never receives a binding with a null field; a missing view raises a
 * NullPointerException naming its id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityMoxaExperienceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout editMoxaExperienctLayout;

  @NonNull
  public final EditText moxaExperienceInputEt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button sendExperienceBtn;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private ActivityMoxaExperienceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout editMoxaExperienctLayout, @NonNull EditText moxaExperienceInputEt,
      @NonNull RecyclerView recyclerView, @NonNull Button sendExperienceBtn,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.editMoxaExperienctLayout = editMoxaExperienctLayout;
    this.moxaExperienceInputEt = moxaExperienceInputEt;
    this.recyclerView = recyclerView;
    this.sendExperienceBtn = sendExperienceBtn;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoxaExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same inflater call serves both overloads; calling with attachToParent true and a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_moxa_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoxaExperienceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be named in the error.
    int id;
    // In this labeled block, any failed lookup breaks out to the throw below with id still set to
    // that view. Full success returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.edit_moxa_experienct_layout;
      LinearLayout editMoxaExperienctLayout = rootView.findViewById(id);
      if (editMoxaExperienctLayout == null) {
        break missingId;
      }

      id = R.id.moxa_experience_input_et;
      EditText moxaExperienceInputEt = rootView.findViewById(id);
      if (moxaExperienceInputEt == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send_experience_btn;
      Button sendExperienceBtn = rootView.findViewById(id);
      if (sendExperienceBtn == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityMoxaExperienceBinding((LinearLayout) rootView, editMoxaExperienctLayout,
          moxaExperienceInputEt, recyclerView, sendExperienceBtn, swipeRefreshLayout);
    }
    // For example, if recycler_view is absent, id still holds R.id.recycler_view here, because the
    // button and refresh layout lookups were never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
