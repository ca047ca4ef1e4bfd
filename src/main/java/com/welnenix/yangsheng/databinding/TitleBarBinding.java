/*
 * Binds the shared title bar layout: a back icon, title and forward-name texts, an action area, a
 * search field of the app's LabelBgEditView type, a close icon and two RelativeLayout containers.
 * bind resolves each child by id in declaration order and throws NullPointerException naming the
 * first missing id, so it never returns a partly built binding. One container,
 * layoutTitleBarPreview, is not looked up at all but is the root itself, so it and getRoot()
 * return the same instance. All fields are final, giving callers stable references for the life of
 * the view.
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
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.LabelBgEditView;

/**
 * Inflated binding for {@code R.layout.title_bar}. The root is a RelativeLayout,
 * so {@code getRoot()} is a 1:1 drop-in for any {@code inflate(...)} call.
 */
public final class TitleBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView forwardName;
    /**
     * Typed as the app's LabelBgEditView, so the layout element with this id must be that class or
     * a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LabelBgEditView inputSearchTitlebar;
    @NonNull
    public final RelativeLayout layoutCommonTitle;
    /**
     * Same object as rootView, so changing visibility or padding through this field changes the
     * whole title bar.
     */
    @NonNull
    public final RelativeLayout layoutTitleBarPreview;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView webviewClosedImg;

    private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout actionLayout,
                            @NonNull ImageView btnBack, @NonNull TextView forwardName,
                            @NonNull LabelBgEditView inputSearchTitlebar,
                            @NonNull RelativeLayout layoutCommonTitle,
                            @NonNull RelativeLayout layoutTitleBarPreview,
                            @NonNull TextView title,
                            @NonNull ImageView webviewClosedImg) {
        this.rootView = rootView;
        this.actionLayout = actionLayout;
        this.btnBack = btnBack;
        this.forwardName = forwardName;
        this.inputSearchTitlebar = inputSearchTitlebar;
        this.layoutCommonTitle = layoutCommonTitle;
        this.layoutTitleBarPreview = layoutTitleBarPreview;
        this.title = title;
        this.webviewClosedImg = webviewClosedImg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating against the parent without attaching lets the root receive layout params from
        // that parent. attachToParent then adds it explicitly, and a null parent in that case
        // throws from addView.
        View root = inflater.inflate(R.layout.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so when several ids are missing only the first one here is
        // reported. Later missing ids surface one at a time on following runs.
        LinearLayout actionLayout = rootView.findViewById(R.id.action_layout);
        if (actionLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.action_layout)));
        }
        ImageView btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.btn_back)));
        }
        TextView forwardName = rootView.findViewById(R.id.forward_name);
        if (forwardName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.forward_name)));
        }
        LabelBgEditView inputSearchTitlebar = rootView.findViewById(R.id.input_search_titlebar);
        if (inputSearchTitlebar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.input_search_titlebar)));
        }
        RelativeLayout layoutCommonTitle = rootView.findViewById(R.id.layout_common_title);
        if (layoutCommonTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.layout_common_title)));
        }
        // No lookup is needed because the layout's root element is this container, so it can never
        // be missing. A root that is not a RelativeLayout throws ClassCastException here.
        RelativeLayout layoutTitleBarPreview = (RelativeLayout) rootView;
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.title)));
        }
        ImageView webviewClosedImg = rootView.findViewById(R.id.webview_closed_img);
        if (webviewClosedImg == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.webview_closed_img)));
        }
        // The root reaches the constructor twice: once as rootView and again through
        // layoutTitleBarPreview.
        return new TitleBarBinding((RelativeLayout) rootView, actionLayout, btnBack, forwardName,
                inputSearchTitlebar, layoutCommonTitle, layoutTitleBarPreview, title, webviewClosedImg);
    }
}
