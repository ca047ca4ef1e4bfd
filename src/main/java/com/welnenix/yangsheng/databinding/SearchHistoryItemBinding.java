/*
 * Binds the search_history_item layout, a LinearLayout root with one TextView, always built
 * through bind, which throws a NullPointerException naming tv_search_history_content if that view
 * is absent.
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

/**
 * SearchHistoryItem的ViewBinding类
 */
public final class SearchHistoryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSearchHistoryContent;

    private SearchHistoryItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvSearchHistoryContent) {
        this.rootView = rootView;
        this.tvSearchHistoryContent = tvSearchHistoryContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout params. Attaching happens below only if
        // attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.search_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchHistoryItemBinding bind(@NonNull View rootView) {
        // A single lookup needs no labeled block: the check below throws directly with this id's
        // resource name.
        int id = R.id.tv_search_history_content;
        TextView tvSearchHistoryContent = rootView.findViewById(id);
        if (tvSearchHistoryContent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Cast to LinearLayout after the lookup; a root of another type raises ClassCastException
        // here.
        return new SearchHistoryItemBinding((LinearLayout) rootView, tvSearchHistoryContent);
    }
}
