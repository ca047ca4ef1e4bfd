/*
 * Binds the search_layout_common layout: a LinearLayout root holding a TextView, an EditText, a
 * RelativeLayout, two ImageViews and a nested LinearLayout. Both inflate overloads route through
 * bind. bind looks up six children by id in order, reuses the root as a seventh reference, and
 * builds the binding only when all lookups succeed. A failed lookup breaks to a shared throw that
 * names the missing view.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

/**
 * 搜索布局的ViewBinding
 */
public final class SearchLayoutCommonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView searchCanncelTv;

    @NonNull
    public final EditText searchEt;

    @NonNull
    public final RelativeLayout searchFrame;

    @NonNull
    public final ImageView searchImg;

    @NonNull
    public final ImageView searchInputClearImg;

    @NonNull
    public final LinearLayout searchInputEtLayout;

    /**
     * Not a child: bind assigns the root view itself, so this is the same object as rootView and
     * as getRoot's result.
     */
    @NonNull
    public final LinearLayout searchLinearlayout;

    private SearchLayoutCommonBinding(@NonNull LinearLayout rootView,
            @NonNull TextView searchCanncelTv, @NonNull EditText searchEt,
            @NonNull RelativeLayout searchFrame, @NonNull ImageView searchImg,
            @NonNull ImageView searchInputClearImg, @NonNull LinearLayout searchInputEtLayout,
            @NonNull LinearLayout searchLinearlayout) {
        this.rootView = rootView;
        this.searchCanncelTv = searchCanncelTv;
        this.searchEt = searchEt;
        this.searchFrame = searchFrame;
        this.searchImg = searchImg;
        this.searchInputClearImg = searchInputClearImg;
        this.searchInputEtLayout = searchInputEtLayout;
        this.searchLinearlayout = searchLinearlayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchLayoutCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchLayoutCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so bind gets the layout's own root, then attaches by hand if
        // requested. A true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.search_layout_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchLayoutCommonBinding bind(@NonNull View rootView) {
        int id;
        // Each of the six lookups sets id before searching. For example, if search_img is missing,
        // the first three lookups pass, id becomes R.id.search_img, and the clear image and input
        // layout are never searched.
        missingId:
        {
            id = R.id.search_canncel_tv;
            TextView searchCanncelTv = rootView.findViewById(id);
            if (searchCanncelTv == null) {
                break missingId;
            }

            id = R.id.search_et;
            EditText searchEt = rootView.findViewById(id);
            if (searchEt == null) {
                break missingId;
            }

            id = R.id.search_frame;
            RelativeLayout searchFrame = rootView.findViewById(id);
            if (searchFrame == null) {
                break missingId;
            }

            id = R.id.search_img;
            ImageView searchImg = rootView.findViewById(id);
            if (searchImg == null) {
                break missingId;
            }

            id = R.id.search_input_clear_img;
            ImageView searchInputClearImg = rootView.findViewById(id);
            if (searchInputClearImg == null) {
                break missingId;
            }

            // Last lookup by id. After it only the root cast remains, which cannot produce a
            // missing-view error.
            id = R.id.search_input_et_layout;
            LinearLayout searchInputEtLayout = rootView.findViewById(id);
            if (searchInputEtLayout == null) {
                break missingId;
            }

            // Taken from the root without findViewById, so it has no null check and id is not
            // changed.
            LinearLayout searchLinearlayout = (LinearLayout) rootView;

            return new SearchLayoutCommonBinding((LinearLayout) rootView, searchCanncelTv, searchEt, searchFrame, searchImg, searchInputClearImg, searchInputEtLayout, searchLinearlayout);
        }
        // Runs only after a break; id is whichever of the six ids failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
