/*
 * Binds the recycler_regulate_oneself_plan_item layout: a LinearLayout root holding a Button, a
 * MyRegulatePlanSimpleListView, two RelativeLayouts and two TextViews. Both inflate overloads
 * inflate the layout and hand its root to bind. bind looks up the six children one after another
 * and constructs the binding only when all six are found. The first absent child ends the lookup,
 * and its resource name goes into a NullPointerException, so later children are not checked.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.MyRegulatePlanSimpleListView;

/**
 * RecyclerRegulateOneselfPlanItem的ViewBinding类
 */
public final class RecyclerRegulateOneselfPlanItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btAddNewKeepPlan;

    /**
     * Custom widget type. findViewById in bind returns it through a generic cast, so the layout
     * element with this id must be a MyRegulatePlanSimpleListView or a ClassCastException follows
     * at the assignment.
     */
    @NonNull
    public final MyRegulatePlanSimpleListView llMyRegulateList;

    @NonNull
    public final RelativeLayout rlOneselfPlanAddLayout;

    @NonNull
    public final RelativeLayout rlOneselfPlanMore;

    @NonNull
    public final TextView tvOneselfPlanAdd;

    @NonNull
    public final TextView tvSelfDisciplineHint;

    private RecyclerRegulateOneselfPlanItemBinding(@NonNull LinearLayout rootView,
            @NonNull Button btAddNewKeepPlan, @NonNull MyRegulatePlanSimpleListView llMyRegulateList,
            @NonNull RelativeLayout rlOneselfPlanAddLayout,
            @NonNull RelativeLayout rlOneselfPlanMore, @NonNull TextView tvOneselfPlanAdd,
            @NonNull TextView tvSelfDisciplineHint) {
        this.rootView = rootView;
        this.btAddNewKeepPlan = btAddNewKeepPlan;
        this.llMyRegulateList = llMyRegulateList;
        this.rlOneselfPlanAddLayout = rlOneselfPlanAddLayout;
        this.rlOneselfPlanMore = rlOneselfPlanMore;
        this.tvOneselfPlanAdd = tvOneselfPlanAdd;
        this.tvSelfDisciplineHint = tvSelfDisciplineHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerRegulateOneselfPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerRegulateOneselfPlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout params. Attaching is done separately below,
        // so the root passed to bind is always the inflated layout itself.
        View root = inflater.inflate(R.layout.recycler_regulate_oneself_plan_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerRegulateOneselfPlanItemBinding bind(@NonNull View rootView) {
        int id;
        // With six lookups, id tracks progress. For example, if only tv_self_discipline_hint is
        // absent, the first five succeed, id becomes R.id.tv_self_discipline_hint, and the break
        // sends control to the throw with that id.
        missingId:
        {
            id = R.id.bt_add_new_keep_plan;
            Button btAddNewKeepPlan = rootView.findViewById(id);
            if (btAddNewKeepPlan == null) {
                break missingId;
            }

            id = R.id.ll_my_regulate_list;
            // Searched by id anywhere under rootView, not only among its direct children.
            MyRegulatePlanSimpleListView llMyRegulateList = rootView.findViewById(id);
            if (llMyRegulateList == null) {
                break missingId;
            }

            id = R.id.rl_oneself_plan_add_layout;
            RelativeLayout rlOneselfPlanAddLayout = rootView.findViewById(id);
            if (rlOneselfPlanAddLayout == null) {
                break missingId;
            }

            id = R.id.rl_oneself_plan_more;
            RelativeLayout rlOneselfPlanMore = rootView.findViewById(id);
            if (rlOneselfPlanMore == null) {
                break missingId;
            }

            id = R.id.tv_oneself_plan_add;
            TextView tvOneselfPlanAdd = rootView.findViewById(id);
            if (tvOneselfPlanAdd == null) {
                break missingId;
            }

            id = R.id.tv_self_discipline_hint;
            TextView tvSelfDisciplineHint = rootView.findViewById(id);
            if (tvSelfDisciplineHint == null) {
                break missingId;
            }

            // Argument order must match the constructor parameters, since several of them share a
            // type and a swap would still compile.
            return new RecyclerRegulateOneselfPlanItemBinding((LinearLayout) rootView, btAddNewKeepPlan, llMyRegulateList, rlOneselfPlanAddLayout, rlOneselfPlanMore, tvOneselfPlanAdd, tvSelfDisciplineHint);
        }
        // Converts the last assigned id into its resource name for the message. id is only ever
        // one of the R.id values set above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
