/*
 * Holds typed references to the eleven views of the activity_build_group layout: an EditText, an
 * ImageButton, a ListView, an ExpandableListView, a RecyclerView, a TagListView, and several text,
 * layout and plain views. inflate builds the layout and passes it to bind. bind looks up the ids
 * in a fixed order and returns a binding only when every one is found; the first missing id ends
 * the search with a NullPointerException that names it.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class ActivityBuildGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ListView contactList;

  @NonNull
  public final TextView emptySearchResult;

  /**
   * Declared as plain View, so any view class placed under et_divider satisfies the lookup, and
   * callers get only View methods without casting.
   */
  @NonNull
  public final View etDivider;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView labelTag;

  @NonNull
  public final RelativeLayout layoutSearchBuildGroup;

  @NonNull
  public final RecyclerView pickedUserList;

  @NonNull
  public final ExpandableListView searchList;

  @NonNull
  public final RelativeLayout tagContainer;

  @NonNull
  public final TagListView tagGrid;

  /**
   * Private; bind is the only caller and passes only views it found.
   */
  private ActivityBuildGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClear, @NonNull ListView contactList,
      @NonNull TextView emptySearchResult, @NonNull View etDivider, @NonNull EditText etSearch,
      @NonNull TextView labelTag, @NonNull RelativeLayout layoutSearchBuildGroup,
      @NonNull RecyclerView pickedUserList, @NonNull ExpandableListView searchList,
      @NonNull RelativeLayout tagContainer, @NonNull TagListView tagGrid) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.contactList = contactList;
    this.emptySearchResult = emptySearchResult;
    this.etDivider = etDivider;
    this.etSearch = etSearch;
    this.labelTag = labelTag;
    this.layoutSearchBuildGroup = layoutSearchBuildGroup;
    this.pickedUserList = pickedUserList;
    this.searchList = searchList;
    this.tagContainer = tagContainer;
    this.tagGrid = tagGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuildGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the new root; attaching is then done here.
   * That needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityBuildGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_build_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuildGroupBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so on a break it still holds the failing id. The order
    // matters only for which id is reported: if both et_search and tag_grid were absent, only
    // et_search would be named.
    missingId: {
      id = R.id.btn_clear;
      ImageButton btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.contact_list;
      ListView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.empty_search_result;
      TextView emptySearchResult = rootView.findViewById(id);
      if (emptySearchResult == null) {
        break missingId;
      }

      id = R.id.et_divider;
      View etDivider = rootView.findViewById(id);
      if (etDivider == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.label_tag;
      TextView labelTag = rootView.findViewById(id);
      if (labelTag == null) {
        break missingId;
      }

      id = R.id.layout_search_build_group;
      RelativeLayout layoutSearchBuildGroup = rootView.findViewById(id);
      if (layoutSearchBuildGroup == null) {
        break missingId;
      }

      id = R.id.picked_user_list;
      RecyclerView pickedUserList = rootView.findViewById(id);
      if (pickedUserList == null) {
        break missingId;
      }

      id = R.id.search_list;
      ExpandableListView searchList = rootView.findViewById(id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.tag_container;
      RelativeLayout tagContainer = rootView.findViewById(id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.tag_grid;
      TagListView tagGrid = rootView.findViewById(id);
      if (tagGrid == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityBuildGroupBinding((LinearLayout) rootView, btnClear, contactList,
          emptySearchResult, etDivider, etSearch, labelTag, layoutSearchBuildGroup, pickedUserList,
          searchList, tagContainer, tagGrid);
    }
    // Maps the failing id to its full resource name, package:type/entry, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
