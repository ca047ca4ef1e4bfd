/*
 * A ButterKnife binder for TreatmentViewpagerItem. The constructor finds three views in the root
 * by id and writes them into the fragment's fields. unbind clears those fields and the target, and
 * a second unbind throws IllegalStateException because the target is already null.
 */
package com.welnenix.yangsheng.widget;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class TreatmentViewpagerItem_ViewBinding implements Unbinder {

    private TreatmentViewpagerItem target;

    public TreatmentViewpagerItem_ViewBinding(TreatmentViewpagerItem treatmentViewpagerItem, View rootView) {
        this.target = treatmentViewpagerItem;
        // findRequiredViewAsType fails if the id is missing from rootView or the view has another
        // type, and the quoted field name appears in that error.
        treatmentViewpagerItem.progressBar = Utils.findRequiredViewAsType(rootView, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        treatmentViewpagerItem.recyclerView = Utils.findRequiredViewAsType(rootView, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        treatmentViewpagerItem.refreshLayout = Utils.findRequiredViewAsType(rootView, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TreatmentViewpagerItem treatmentViewpagerItem = this.target;
        // A null target marks bindings that were already cleared, so unbinding twice is rejected
        // rather than ignored.
        if (treatmentViewpagerItem == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            treatmentViewpagerItem.progressBar = null;
            treatmentViewpagerItem.recyclerView = null;
            treatmentViewpagerItem.refreshLayout = null;
        }
    }
}
