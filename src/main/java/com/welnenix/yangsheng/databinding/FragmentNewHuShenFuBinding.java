/*
 * Wraps one inflated fragment_new_hu_shen_fu layout and exposes twenty-five of its child views as
 * final fields, so callers can skip repeated lookups. Both inflate overloads end in bind. bind
 * finds each required child by ID in a fixed order and builds the binding only if every lookup
 * succeeds. The first lookup that comes back null aborts with an exception naming that ID. The
 * constructor is private and every field is final, so a binding stays tied to the one view tree it
 * was built from.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.ble.ui.BatteryView2;
import com.welnenix.yangsheng.R;
import com.warkiz.widget.IndicatorSeekBar;

public final class FragmentNewHuShenFuBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to LinearLayout, so a layout whose top element
   * is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, under R.id.battery_view. Its field name differs from its ID in case
   * style, as do several below, such as newDi for new_di.
   */
  @NonNull
  public final BatteryView2 batteryView;

  @NonNull
  public final ImageView newAnMoAdd;

  @NonNull
  public final TextView newAnMoLiDu;

  /**
   * Neither an adapter nor a layout manager is set here; the owner attaches them before any items
   * can show.
   */
  @NonNull
  public final RecyclerView newAnMoMoShi;

  @NonNull
  public final ImageView newAnMoSub;

  @NonNull
  public final TextView newDi;

  /**
   * The Di, Zhong and Gao groups share one shape: a label TextView, a Kong TextView, and an add
   * and a sub ImageView, with suffix 1, 2 and 3 respectively on the image IDs.
   */
  @NonNull
  public final ImageView newDiAdd1;

  @NonNull
  public final TextView newDiKong;

  @NonNull
  public final ImageView newDiSub1;

  /**
   * Typed as RelativeLayout, so the element under newDingShi must be that type or the implicit
   * cast from findViewById in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout newDingShi;

  @NonNull
  public final TextView newGao;

  @NonNull
  public final ImageView newGaoAdd3;

  @NonNull
  public final TextView newGaoKong;

  @NonNull
  public final ImageView newGaoSub3;

  @NonNull
  public final TextView newMoxDingShi;

  @NonNull
  public final TextView newMoxibustionOther;

  @NonNull
  public final SwitchCompat newMoxibustionSwitch;

  @NonNull
  public final TextView newMoxibustionTitle;

  @NonNull
  public final IndicatorSeekBar newMoxibustionWendu;

  @NonNull
  public final TextView newSheZhi;

  @NonNull
  public final TextView newZhong;

  @NonNull
  public final ImageView newZhongAdd2;

  @NonNull
  public final TextView newZhongKong;

  @NonNull
  public final ImageView newZhongSub2;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Private so that only bind builds an instance, after it has checked every lookup for null; the
   * constructor itself stores the references without any check.
   */
  private FragmentNewHuShenFuBinding(@NonNull LinearLayout rootView,
      @NonNull BatteryView2 batteryView, @NonNull ImageView newAnMoAdd,
      @NonNull TextView newAnMoLiDu, @NonNull RecyclerView newAnMoMoShi,
      @NonNull ImageView newAnMoSub, @NonNull TextView newDi, @NonNull ImageView newDiAdd1,
      @NonNull TextView newDiKong, @NonNull ImageView newDiSub1,
      @NonNull RelativeLayout newDingShi, @NonNull TextView newGao, @NonNull ImageView newGaoAdd3,
      @NonNull TextView newGaoKong, @NonNull ImageView newGaoSub3,
      @NonNull TextView newMoxDingShi, @NonNull TextView newMoxibustionOther,
      @NonNull SwitchCompat newMoxibustionSwitch, @NonNull TextView newMoxibustionTitle,
      @NonNull IndicatorSeekBar newMoxibustionWendu, @NonNull TextView newSheZhi,
      @NonNull TextView newZhong, @NonNull ImageView newZhongAdd2, @NonNull TextView newZhongKong,
      @NonNull ImageView newZhongSub2, @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.newAnMoAdd = newAnMoAdd;
    this.newAnMoLiDu = newAnMoLiDu;
    this.newAnMoMoShi = newAnMoMoShi;
    this.newAnMoSub = newAnMoSub;
    this.newDi = newDi;
    this.newDiAdd1 = newDiAdd1;
    this.newDiKong = newDiKong;
    this.newDiSub1 = newDiSub1;
    this.newDingShi = newDingShi;
    this.newGao = newGao;
    this.newGaoAdd3 = newGaoAdd3;
    this.newGaoKong = newGaoKong;
    this.newGaoSub3 = newGaoSub3;
    this.newMoxDingShi = newMoxDingShi;
    this.newMoxibustionOther = newMoxibustionOther;
    this.newMoxibustionSwitch = newMoxibustionSwitch;
    this.newMoxibustionTitle = newMoxibustionTitle;
    this.newMoxibustionWendu = newMoxibustionWendu;
    this.newSheZhi = newSheZhi;
    this.newZhong = newZhong;
    this.newZhongAdd2 = newZhongAdd2;
    this.newZhongKong = newZhongKong;
    this.newZhongSub2 = newZhongSub2;
    this.rightIcon = rightIcon;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast for
   * layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container and the view comes back detached.
   */
  @NonNull
  public static FragmentNewHuShenFuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewHuShenFuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the parent's type
    // without attaching. The inflater then returns the layout root rather than the parent, which
    // is what bind needs. Attaching, if asked for, happens through addView below.
    View root = inflater.inflate(R.layout.fragment_new_hu_shen_fu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the lookups below sets which ID is reported when several views are missing: only
   * the first null one is named.
   */
  @NonNull
  public static FragmentNewHuShenFuBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The only ways out of this labeled block are the return at its end or a break on a null
    // lookup, which falls through to the exception. The label and the string variable below share
    // a name without clashing.
    missingId: {
      id = R.id.battery_view;
      BatteryView2 batteryView = rootView.findViewById(id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.newAnMoAdd;
      ImageView newAnMoAdd = rootView.findViewById(id);
      if (newAnMoAdd == null) {
        break missingId;
      }

      id = R.id.newAnMoLiDu;
      TextView newAnMoLiDu = rootView.findViewById(id);
      if (newAnMoLiDu == null) {
        break missingId;
      }

      id = R.id.newAnMoMoShi;
      RecyclerView newAnMoMoShi = rootView.findViewById(id);
      if (newAnMoMoShi == null) {
        break missingId;
      }

      id = R.id.newAnMoSub;
      ImageView newAnMoSub = rootView.findViewById(id);
      if (newAnMoSub == null) {
        break missingId;
      }

      id = R.id.new_di;
      TextView newDi = rootView.findViewById(id);
      if (newDi == null) {
        break missingId;
      }

      id = R.id.new_di_add1;
      ImageView newDiAdd1 = rootView.findViewById(id);
      if (newDiAdd1 == null) {
        break missingId;
      }

      id = R.id.new_di_kong;
      TextView newDiKong = rootView.findViewById(id);
      if (newDiKong == null) {
        break missingId;
      }

      id = R.id.new_di_sub1;
      ImageView newDiSub1 = rootView.findViewById(id);
      if (newDiSub1 == null) {
        break missingId;
      }

      id = R.id.newDingShi;
      RelativeLayout newDingShi = rootView.findViewById(id);
      if (newDingShi == null) {
        break missingId;
      }

      id = R.id.new_gao;
      TextView newGao = rootView.findViewById(id);
      if (newGao == null) {
        break missingId;
      }

      id = R.id.new_gao_add3;
      ImageView newGaoAdd3 = rootView.findViewById(id);
      if (newGaoAdd3 == null) {
        break missingId;
      }

      id = R.id.new_gao_kong;
      TextView newGaoKong = rootView.findViewById(id);
      if (newGaoKong == null) {
        break missingId;
      }

      id = R.id.new_gao_sub3;
      ImageView newGaoSub3 = rootView.findViewById(id);
      if (newGaoSub3 == null) {
        break missingId;
      }

      id = R.id.newMoxDingShi;
      TextView newMoxDingShi = rootView.findViewById(id);
      if (newMoxDingShi == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_other;
      TextView newMoxibustionOther = rootView.findViewById(id);
      if (newMoxibustionOther == null) {
        break missingId;
      }

      id = R.id.newMoxibustionSwitch;
      SwitchCompat newMoxibustionSwitch = rootView.findViewById(id);
      if (newMoxibustionSwitch == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_title;
      TextView newMoxibustionTitle = rootView.findViewById(id);
      if (newMoxibustionTitle == null) {
        break missingId;
      }

      id = R.id.new_moxibustion_wendu;
      IndicatorSeekBar newMoxibustionWendu = rootView.findViewById(id);
      if (newMoxibustionWendu == null) {
        break missingId;
      }

      id = R.id.newSheZhi;
      TextView newSheZhi = rootView.findViewById(id);
      if (newSheZhi == null) {
        break missingId;
      }

      id = R.id.new_zhong;
      TextView newZhong = rootView.findViewById(id);
      if (newZhong == null) {
        break missingId;
      }

      id = R.id.new_zhong_add2;
      ImageView newZhongAdd2 = rootView.findViewById(id);
      if (newZhongAdd2 == null) {
        break missingId;
      }

      id = R.id.new_zhong_kong;
      TextView newZhongKong = rootView.findViewById(id);
      if (newZhongKong == null) {
        break missingId;
      }

      id = R.id.new_zhong_sub2;
      ImageView newZhongSub2 = rootView.findViewById(id);
      if (newZhongSub2 == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded. The root cast happens here, after the
      // lookups, so a wrong root type shows up only once every child was found.
      return new FragmentNewHuShenFuBinding((LinearLayout) rootView, batteryView, newAnMoAdd,
          newAnMoLiDu, newAnMoMoShi, newAnMoSub, newDi, newDiAdd1, newDiKong, newDiSub1,
          newDingShi, newGao, newGaoAdd3, newGaoKong, newGaoSub3, newMoxDingShi, newMoxibustionOther,
          newMoxibustionSwitch, newMoxibustionTitle, newMoxibustionWendu, newSheZhi, newZhong,
          newZhongAdd2, newZhongKong, newZhongSub2, rightIcon);
    }
    // id still holds the last ID tried, which is the one that failed. getResourceName turns it
    // into package:type/entry form for the message, or throws Resources.NotFoundException if these
    // resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing a required view fails here at bind time, rather than leaving a null field
    // to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
