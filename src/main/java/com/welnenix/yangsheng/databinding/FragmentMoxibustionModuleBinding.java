/*
 * Holds typed references to the views of the fragment_moxibustion_module layout: a title bar,
 * location and status text, two RecyclerViews, and the no-device and scan-device layouts, all
 * under a RelativeLayout root. The inflate overloads build the tree from that layout and hand its
 * root to bind. bind resolves nine views by ID. It takes the container directly from the root
 * instead of looking it up, then returns a new instance. A missing ID throws a
 * NullPointerException naming it.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TitleBar;

public final class FragmentMoxibustionModuleBinding implements ViewBinding {
  /**
   * Root of the layout; it is the same object as newMoxibustionContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView newLocationText;

  /**
   * Not found by lookup: bind assigns the root itself here, so this field and getRoot always
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout newMoxibustionContainer;

  @NonNull
  public final ImageView newMoxibustionDImg;

  @NonNull
  public final TextView newMoxibustionDText;

  /**
   * The two RecyclerViews are only referenced here; adapters and layout managers are not set in
   * this class, so they must be set before any items can show.
   */
  @NonNull
  public final RecyclerView newMoxibustionEqumit;

  /**
   * The no-device and scan-device layouts are both required; findViewById also finds hidden views,
   * so both must exist in the layout whatever state is shown.
   */
  @NonNull
  public final LinearLayout newMoxibustionNoDevice;

  @NonNull
  public final RecyclerView newMoxibustionOther;

  @NonNull
  public final LinearLayout newMoxibustionScanDevice;

  @NonNull
  public final TextView restartSearch;

  @NonNull
  public final TitleBar titleBar;

  private FragmentMoxibustionModuleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView newLocationText, @NonNull RelativeLayout newMoxibustionContainer,
      @NonNull ImageView newMoxibustionDImg, @NonNull TextView newMoxibustionDText,
      @NonNull RecyclerView newMoxibustionEqumit, @NonNull LinearLayout newMoxibustionNoDevice,
      @NonNull RecyclerView newMoxibustionOther, @NonNull LinearLayout newMoxibustionScanDevice,
      @NonNull TextView restartSearch, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.newLocationText = newLocationText;
    this.newMoxibustionContainer = newMoxibustionContainer;
    this.newMoxibustionDImg = newMoxibustionDImg;
    this.newMoxibustionDText = newMoxibustionDText;
    this.newMoxibustionEqumit = newMoxibustionEqumit;
    this.newMoxibustionNoDevice = newMoxibustionNoDevice;
    this.newMoxibustionOther = newMoxibustionOther;
    this.newMoxibustionScanDevice = newMoxibustionScanDevice;
    this.restartSearch = restartSearch;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoxibustionModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoxibustionModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attaching happens below only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_moxibustion_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoxibustionModuleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Checked before the container cast, so a missing new_location_text is reported even when
      // the root has the wrong type.
      id = R.id.new_location_text;
      TextView newLocationText = rootView.findViewById(id);
      if (newLocationText == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the block. A root that is not a RelativeLayout
      // throws ClassCastException before any of the remaining seven IDs are checked.
      RelativeLayout newMoxibustionContainer = (RelativeLayout) rootView;

      id = R.id.new_moxibustion_d_img;
      ImageView newMoxibustionDImg = rootView.findViewById(id);
      if (newMoxibustionDImg == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_d_text;
      TextView newMoxibustionDText = rootView.findViewById(id);
      if (newMoxibustionDText == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_equmit;
      RecyclerView newMoxibustionEqumit = rootView.findViewById(id);
      if (newMoxibustionEqumit == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_no_device;
      LinearLayout newMoxibustionNoDevice = rootView.findViewById(id);
      if (newMoxibustionNoDevice == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_other;
      RecyclerView newMoxibustionOther = rootView.findViewById(id);
      if (newMoxibustionOther == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_scan_device;
      LinearLayout newMoxibustionScanDevice = rootView.findViewById(id);
      if (newMoxibustionScanDevice == null) {
        break missingId;
      }

      id = R.id.restart_search;
      TextView restartSearch = rootView.findViewById(id);
      if (restartSearch == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Typed as the project's TitleBar widget, so the view with this ID must be that class.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast a second time here; by this point the earlier cast has already proven it
      // is a RelativeLayout.
      return new FragmentMoxibustionModuleBinding((RelativeLayout) rootView, newLocationText,
          newMoxibustionContainer, newMoxibustionDImg, newMoxibustionDText, newMoxibustionEqumit,
          newMoxibustionNoDevice, newMoxibustionOther, newMoxibustionScanDevice, restartSearch,
          titleBar);
    }
    // Resolves the kept ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
