/*
 * Binds the report_experience_dialog layout, giving typed access to six TextViews under a
 * LinearLayout root. An instance is always created through bind, either directly on an existing
 * view or from the inflate overloads after inflation. bind resolves the six ids in a fixed order
 * and throws a NullPointerException naming the first one it cannot find. A returned binding
 * therefore always has every field filled.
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
 * ReportExperienceDialog的ViewBinding类
 */
public final class ReportExperienceDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * All six TextViews are public and final: callers set text or listeners on them directly, but
     * cannot replace them with other views after binding.
     */
    @NonNull
    public final TextView reportAbusesTv;

    @NonNull
    public final TextView reportAdTv;

    @NonNull
    public final TextView reportNoUseTv;

    @NonNull
    public final TextView reportObscenityTv;

    @NonNull
    public final TextView reportOtherTv;

    @NonNull
    public final TextView reportPoliticalReactionTv;

    private ReportExperienceDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextView reportAbusesTv, @NonNull TextView reportAdTv,
            @NonNull TextView reportNoUseTv, @NonNull TextView reportObscenityTv,
            @NonNull TextView reportOtherTv, @NonNull TextView reportPoliticalReactionTv) {
        this.rootView = rootView;
        this.reportAbusesTv = reportAbusesTv;
        this.reportAdTv = reportAdTv;
        this.reportNoUseTv = reportNoUseTv;
        this.reportObscenityTv = reportObscenityTv;
        this.reportOtherTv = reportOtherTv;
        this.reportPoliticalReactionTv = reportPoliticalReactionTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportExperienceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReportExperienceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so the inflater returns the layout root, not the parent.
        // bind relies on that to find the six views beneath it.
        View root = inflater.inflate(R.layout.report_experience_dialog, parent, false);
        if (attachToParent) {
            // Done only after inflating. A null parent with attachToParent true fails here with a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReportExperienceDialogBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block is used instead of nested ifs: any failed lookup breaks out to the
        // shared throw below, and the last value written to id names the missing view.
        missingId:
        {
            // Order matters for the message only. If report_ad_tv and report_other_tv were both
            // missing, the break on report_ad_tv ends the search and only it is reported.
            id = R.id.report_abuses_tv;
            TextView reportAbusesTv = rootView.findViewById(id);
            if (reportAbusesTv == null) {
                break missingId;
            }

            id = R.id.report_ad_tv;
            TextView reportAdTv = rootView.findViewById(id);
            if (reportAdTv == null) {
                break missingId;
            }

            id = R.id.report_no_use_tv;
            TextView reportNoUseTv = rootView.findViewById(id);
            if (reportNoUseTv == null) {
                break missingId;
            }

            id = R.id.report_obscenity_tv;
            TextView reportObscenityTv = rootView.findViewById(id);
            if (reportObscenityTv == null) {
                break missingId;
            }

            id = R.id.report_other_tv;
            TextView reportOtherTv = rootView.findViewById(id);
            if (reportOtherTv == null) {
                break missingId;
            }

            id = R.id.report_political_reaction_tv;
            TextView reportPoliticalReactionTv = rootView.findViewById(id);
            if (reportPoliticalReactionTv == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, after all lookups, so a wrong root type shows
            // up as ClassCastException only once all six children exist.
            return new ReportExperienceDialogBinding((LinearLayout) rootView, reportAbusesTv,
                    reportAdTv, reportNoUseTv, reportObscenityTv, reportOtherTv,
                    reportPoliticalReactionTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
