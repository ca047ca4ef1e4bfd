/*
 * Holds typed references to the views of the activity_search_disease layout, rooted at a
 * RelativeLayout: two TagListView groups, a ListView, several TextViews, layout containers and one
 * plain View. bind finds eleven children by ID in a fixed order. It stops at the first absent one
 * with a NullPointerException naming it. The root itself is exposed twice, as rootView through
 * getRoot and as the public activitySearch2 field. Instances come only from bind, reached directly
 * or through either inflate overload, so every field is non-null on any object that exists.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class ActivitySearchDiseaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout instance that getRoot returns, not to a separate child.
   */
  @NonNull
  public final RelativeLayout activitySearch2;

  @NonNull
  public final RelativeLayout layoutHistorySearch;

  @NonNull
  public final LinearLayout layoutRecordSearch;

  @NonNull
  public final LinearLayout layoutSearchResult;

  @NonNull
  public final ListView lvSearchBingzheng;

  @NonNull
  public final TagListView taglistHotSearch;

  @NonNull
  public final TagListView taglistRecordSearch;

  @NonNull
  public final TextView textEmptyViewSearch;

  @NonNull
  public final TextView textHotSearch;

  @NonNull
  public final TextView textRecordDelete;

  @NonNull
  public final TextView textRecordSearch;

  /**
   * Stored as a plain View, so any widget class under view_padding satisfies the lookup without a
   * cast.
   */
  @NonNull
  public final View viewPadding;

  private ActivitySearchDiseaseBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activitySearch2, @NonNull RelativeLayout layoutHistorySearch,
      @NonNull LinearLayout layoutRecordSearch, @NonNull LinearLayout layoutSearchResult,
      @NonNull ListView lvSearchBingzheng, @NonNull TagListView taglistHotSearch,
      @NonNull TagListView taglistRecordSearch, @NonNull TextView textEmptyViewSearch,
      @NonNull TextView textHotSearch, @NonNull TextView textRecordDelete,
      @NonNull TextView textRecordSearch, @NonNull View viewPadding) {
    this.rootView = rootView;
    this.activitySearch2 = activitySearch2;
    this.layoutHistorySearch = layoutHistorySearch;
    this.layoutRecordSearch = layoutRecordSearch;
    this.layoutSearchResult = layoutSearchResult;
    this.lvSearchBingzheng = lvSearchBingzheng;
    this.taglistHotSearch = taglistHotSearch;
    this.taglistRecordSearch = taglistRecordSearch;
    this.textEmptyViewSearch = textEmptyViewSearch;
    this.textHotSearch = textHotSearch;
    this.textRecordDelete = textRecordDelete;
    this.textRecordSearch = textRecordSearch;
    this.viewPadding = viewPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchDiseaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchDiseaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root; a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_search_disease, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchDiseaseBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // No lookup happens for activitySearch2: the root is cast directly, so this step can never
      // reach the missing-ID branch. A root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout activitySearch2 = (RelativeLayout) rootView;

      id = R.id.layout_history_search;
      RelativeLayout layoutHistorySearch = rootView.findViewById(id);
      if (layoutHistorySearch == null) {
        break missingId;
      }

      id = R.id.layout_record_search;
      LinearLayout layoutRecordSearch = rootView.findViewById(id);
      if (layoutRecordSearch == null) {
        break missingId;
      }

      id = R.id.layout_search_result;
      LinearLayout layoutSearchResult = rootView.findViewById(id);
      if (layoutSearchResult == null) {
        break missingId;
      }

      id = R.id.lv_search_bingzheng;
      ListView lvSearchBingzheng = rootView.findViewById(id);
      if (lvSearchBingzheng == null) {
        break missingId;
      }

      // findViewById returns a generic type that is cast to TagListView at this assignment. A view
      // with this ID but another class therefore throws ClassCastException instead of the
      // missing-view message.
      id = R.id.taglist_hot_search;
      TagListView taglistHotSearch = rootView.findViewById(id);
      if (taglistHotSearch == null) {
        break missingId;
      }

      id = R.id.taglist_record_search;
      TagListView taglistRecordSearch = rootView.findViewById(id);
      if (taglistRecordSearch == null) {
        break missingId;
      }

      id = R.id.text_empty_view_search;
      TextView textEmptyViewSearch = rootView.findViewById(id);
      if (textEmptyViewSearch == null) {
        break missingId;
      }

      id = R.id.text_hot_search;
      TextView textHotSearch = rootView.findViewById(id);
      if (textHotSearch == null) {
        break missingId;
      }

      id = R.id.text_record_delete;
      TextView textRecordDelete = rootView.findViewById(id);
      if (textRecordDelete == null) {
        break missingId;
      }

      id = R.id.text_record_search;
      TextView textRecordSearch = rootView.findViewById(id);
      if (textRecordSearch == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = rootView.findViewById(id);
      if (viewPadding == null) {
        break missingId;
      }

      // rootView and activitySearch2 receive the same object; the argument order must match the
      // constructor's parameters, and several of them share a type, so a swap would still compile.
      return new ActivitySearchDiseaseBinding((RelativeLayout) rootView, activitySearch2,
          layoutHistorySearch, layoutRecordSearch, layoutSearchResult, lvSearchBingzheng,
          taglistHotSearch, taglistRecordSearch, textEmptyViewSearch, textHotSearch,
          textRecordDelete, textRecordSearch, viewPadding);
    }
    // Example: if every ID up to text_record_delete is found but that one is not, id holds
    // R.id.text_record_delete here and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
