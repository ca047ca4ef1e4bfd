/*
 * Lets the user pick a treatment plan and returns it to the caller as the PLAN_PACKAGE extra with
 * RESULT_OK. The plans come from a BranchFragment in select mode placed in R.id.container. A
 * progress dialog shown at start is closed when the fragment reports that loading has finished.
 * Picking a plan in the fragment opens a confirmation dialog, and confirming returns the plan.
 * Tapping the search field opens DiseaseSearchActivity, and a plan it returns is passed straight
 * back without confirmation. The title-bar cancel finishes without calling setResult, so the
 * caller receives RESULT_CANCELED.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.NormalDialog;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.BranchFragment;
import com.welnenix.yangsheng.widget.TitleBar;

public class SelectTreatPlanActivity extends BaseActivity {
    private BranchFragment branchFragment;
    /**
     * Extra key under which the chosen plan string is returned to the caller.
     */
    public static final String PLAN_PACKAGE = "plan_package";
    private TitleBar mTitleBar;
    /**
     * Shown as soon as the screen opens and closed by the fragment's loadingDataCompleted
     * callback.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_treat_plan);
        initView();
    }

    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.show();
        setCommonTitle(getString(R.string.select_treat_plan_titlt_text));
        mTitleBar = getTitleBar();
        // The back button is hidden, and the forward text acts as cancel.
        mTitleBar.toggleBackButton(false);
        mTitleBar.showForwardName(true,getString(R.string.cancel_select_treat_plan));
        mTitleBar.findViewById(R.id.forward_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout searchTreatPlanLayout = (LinearLayout) findViewById(R.id.select_treat_plane_search_layout);
        searchTreatPlanLayout.findViewById(R.id.search_et).setOnClickListener(startSearchListener);
        searchTreatPlanLayout.findViewById(R.id.search_canncel_tv).setVisibility(View.GONE);
        // search_et is made non-focusable, so a tap runs startSearchListener instead of starting
        // text entry; the layout itself can still take focus.
        searchTreatPlanLayout.setFocusable(true);
        searchTreatPlanLayout.setFocusableInTouchMode(true);
        searchTreatPlanLayout.findViewById(R.id.search_et).setFocusable(false);
        branchFragment = new BranchFragment();
        Bundle bundle = new Bundle();
        // The "Branch_model" key with BRANCH_SELECT_MODE puts the fragment in select mode; the
        // same pair is sent to DiseaseSearchActivity.
        bundle.putInt("Branch_model", BranchFragment.BRANCH_SELECT_MODE);
        branchFragment.setArguments(bundle);
        branchFragment.setCallBack(new BranchFragment.CallBack() {
            @Override
            public void loadingDataCompleted() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void sendTreatPlan(String planPackage) {
                 showSendPlanDialog(planPackage);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.container, branchFragment).commit();

    }

    private void showSendPlanDialog(final String planPackage) {
        // This local NormalDialog is separate from the progress dialog field of the same name.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.setTitle(getString(R.string.select_plan_title_text));
        TextView title = dialog.getTitleView();
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(14);
        title.setGravity(Gravity.LEFT);
        TextView msgTxtView = dialog.getMsgView();
        msgTxtView.setGravity(Gravity.LEFT);
        msgTxtView.setTextSize(20);
        msgTxtView.setText(planPackage);
        dialog.setNegativeText(getString(R.string.delete_exp_cancel_text));
        dialog.setPositiveText(getString(R.string.delete_exp_btn_text));
        // Taps outside do not close it, so the dialog ends only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog, returns the plan with RESULT_OK and finishes this
                // screen.
                dismissDialog(dialog);
                Intent inetnt = new Intent();
                inetnt.putExtra(PLAN_PACKAGE, planPackage);
                setResult(RESULT_OK,inetnt);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Dismisses only a non-null dialog that is still showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    private View.OnClickListener startSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SelectTreatPlanActivity.this, DiseaseSearchActivity.class);
            intent.putExtra("Branch_model", BranchFragment.BRANCH_SELECT_MODE);
            // The request code BRANCH_SELECT_MODE is what onActivityResult matches against.
            startActivityForResult(intent, BranchFragment.BRANCH_SELECT_MODE);
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DiseaseSearchActivity signals a chosen plan with the result code REQUEST_CODE_PLAN, not
        // RESULT_OK, and puts it in "Select_plan". Any other result leaves this screen open.
        if (requestCode == BranchFragment.BRANCH_SELECT_MODE && resultCode == BranchFragment.REQUEST_CODE_PLAN && data != null) {
            String searchPlanPackage = data.getStringExtra("Select_plan");
            Intent intent = new Intent();
            intent.putExtra(PLAN_PACKAGE, searchPlanPackage);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
