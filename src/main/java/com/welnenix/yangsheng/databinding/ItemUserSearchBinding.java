/*
 * Maps the item_user_search layout, a LinearLayout with six text fields for one search result row,
 * onto typed fields. inflate builds the row and optionally adds it to a parent, then hands it to
 * bind. bind fetches each TextView by id in declaration order and, on the first miss, throws a
 * NullPointerException carrying that id's resource name.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ItemUserSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCityItemSearch;

  @NonNull
  public final TextView textGoodatItemSearch;

  @NonNull
  public final TextView textNicknameItemSearch;

  @NonNull
  public final TextView textSexItemSearch;

  @NonNull
  public final TextView textUsertypeItemSearch;

  @NonNull
  public final TextView textVipItemSearch;

  /**
   * Private, so every instance comes from bind, which only calls this once all six views were
   * found; hence each field is non-null.
   */
  private ItemUserSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCityItemSearch, @NonNull TextView textGoodatItemSearch,
      @NonNull TextView textNicknameItemSearch, @NonNull TextView textSexItemSearch,
      @NonNull TextView textUsertypeItemSearch, @NonNull TextView textVipItemSearch) {
    this.rootView = rootView;
    this.textCityItemSearch = textCityItemSearch;
    this.textGoodatItemSearch = textGoodatItemSearch;
    this.textNicknameItemSearch = textNicknameItemSearch;
    this.textSexItemSearch = textSexItemSearch;
    this.textUsertypeItemSearch = textUsertypeItemSearch;
    this.textVipItemSearch = textVipItemSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent still supplies layout parameters, and
    // the optional attach happens afterwards through addView.
    View root = inflater.inflate(R.layout.item_user_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before searching, so a break always leaves id pointing at the
    // missing view. For example, if the nickname view is absent, the city and goodat lookups
    // succeed and id holds R.id.text_nickname_item_search when the block is left.
    missingId: {
      id = R.id.text_city_item_search;
      TextView textCityItemSearch = rootView.findViewById(id);
      if (textCityItemSearch == null) {
        break missingId;
      }

      id = R.id.text_goodat_item_search;
      TextView textGoodatItemSearch = rootView.findViewById(id);
      if (textGoodatItemSearch == null) {
        break missingId;
      }

      id = R.id.text_nickname_item_search;
      TextView textNicknameItemSearch = rootView.findViewById(id);
      if (textNicknameItemSearch == null) {
        break missingId;
      }

      id = R.id.text_sex_item_search;
      TextView textSexItemSearch = rootView.findViewById(id);
      if (textSexItemSearch == null) {
        break missingId;
      }

      id = R.id.text_usertype_item_search;
      TextView textUsertypeItemSearch = rootView.findViewById(id);
      if (textUsertypeItemSearch == null) {
        break missingId;
      }

      id = R.id.text_vip_item_search;
      TextView textVipItemSearch = rootView.findViewById(id);
      if (textVipItemSearch == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException rather than the
      // missing-view error.
      return new ItemUserSearchBinding((LinearLayout) rootView, textCityItemSearch,
          textGoodatItemSearch, textNicknameItemSearch, textSexItemSearch, textUsertypeItemSearch,
          textVipItemSearch);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource name, which
    // would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
