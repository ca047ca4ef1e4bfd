/*
 * Holds typed references to the sixteen views of the fragment_mine layout under a ScrollView root.
 * These include the avatar and profile texts, both logged-in and logged-out header layouts, action
 * buttons, a grid and a list. The inflate overloads create the tree from that layout and pass its
 * root to bind. bind looks up each view by ID in a fixed order and builds a new instance from
 * them. Because all fields are required, any layout variant bound here must contain every one of
 * the sixteen IDs, even those that are hidden.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it typed as ScrollView, so callers can scroll it without a
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as the project's RemoteImageView2, so the view under this ID must be of that class.
   */
  @NonNull
  public final RemoteImageView2 avatar;

  @NonNull
  public final TextView checkin;

  @NonNull
  public final Button collect;

  /**
   * This field uses the platform android.widget.GridView, while the age-selection binding uses the
   * project's widget GridView; a view under this ID must be the platform class or a subclass of
   * it.
   */
  @NonNull
  public final GridView gridview;

  @NonNull
  public final ImageView imgSexMenu;

  @NonNull
  public final ImageButton imgVipMenu;

  @NonNull
  public final TextView jdfNumber;

  @NonNull
  public final TextView levelTv;

  @NonNull
  public final ListView listview;

  /**
   * The logged-in header and the logged-out header are both bound at once. findViewById also finds
   * views that are GONE, so both must be present in the layout whichever one is shown.
   */
  @NonNull
  public final LinearLayout llLoginHead;

  @NonNull
  public final LinearLayout llUnloginHead;

  @NonNull
  public final TextView nickName;

  /**
   * The field is typed LinearLayout, so the view under rl_login_head must be a LinearLayout
   * despite its prefix.
   */
  @NonNull
  public final LinearLayout rlLoginHead;

  @NonNull
  public final Button share;

  @NonNull
  public final TextView signature;

  @NonNull
  public final Button vip;

  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull RemoteImageView2 avatar,
      @NonNull TextView checkin, @NonNull Button collect, @NonNull GridView gridview,
      @NonNull ImageView imgSexMenu, @NonNull ImageButton imgVipMenu, @NonNull TextView jdfNumber,
      @NonNull TextView levelTv, @NonNull ListView listview, @NonNull LinearLayout llLoginHead,
      @NonNull LinearLayout llUnloginHead, @NonNull TextView nickName,
      @NonNull LinearLayout rlLoginHead, @NonNull Button share, @NonNull TextView signature,
      @NonNull Button vip) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.checkin = checkin;
    this.collect = collect;
    this.gridview = gridview;
    this.imgSexMenu = imgSexMenu;
    this.imgVipMenu = imgVipMenu;
    this.jdfNumber = jdfNumber;
    this.levelTv = levelTv;
    this.listview = listview;
    this.llLoginHead = llLoginHead;
    this.llUnloginHead = llUnloginHead;
    this.nickName = nickName;
    this.rlLoginHead = rlLoginHead;
    this.share = share;
    this.signature = signature;
    this.vip = vip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, parent must be non-null for the
    // addView that follows.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // The sixteen IDs are checked in field order from avatar to vip. Only the first absent one is
    // reported, so fixing a layout may reveal further missing IDs one at a time.
    missingId: {
      id = R.id.avatar;
      RemoteImageView2 avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.checkin;
      TextView checkin = rootView.findViewById(id);
      if (checkin == null) {
        break missingId;
      }

      id = R.id.collect;
      Button collect = rootView.findViewById(id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.gridview;
      GridView gridview = rootView.findViewById(id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.img_sex_menu;
      ImageView imgSexMenu = rootView.findViewById(id);
      if (imgSexMenu == null) {
        break missingId;
      }

      id = R.id.img_vip_menu;
      ImageButton imgVipMenu = rootView.findViewById(id);
      if (imgVipMenu == null) {
        break missingId;
      }

      id = R.id.jdf_number;
      TextView jdfNumber = rootView.findViewById(id);
      if (jdfNumber == null) {
        break missingId;
      }

      id = R.id.level_tv;
      TextView levelTv = rootView.findViewById(id);
      if (levelTv == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = rootView.findViewById(id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.ll_login_head;
      LinearLayout llLoginHead = rootView.findViewById(id);
      if (llLoginHead == null) {
        break missingId;
      }

      id = R.id.ll_unlogin_head;
      LinearLayout llUnloginHead = rootView.findViewById(id);
      if (llUnloginHead == null) {
        break missingId;
      }

      // This resource ID is camelCase, unlike the snake_case IDs around it; renaming it in the
      // layout changes the generated R.id name used here.
      id = R.id.nickName;
      TextView nickName = rootView.findViewById(id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.rl_login_head;
      LinearLayout rlLoginHead = rootView.findViewById(id);
      if (rlLoginHead == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = rootView.findViewById(id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.vip;
      Button vip = rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all sixteen lookups pass; a root of another type
      // throws ClassCastException here.
      return new FragmentMineBinding((ScrollView) rootView, avatar, checkin, collect, gridview,
          imgSexMenu, imgVipMenu, jdfNumber, levelTv, listview, llLoginHead, llUnloginHead,
          nickName, rlLoginHead, share, signature, vip);
    }
    // Converts the numeric ID kept by the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
