/*
 * Hosts a MainServiceCentrePage that fills the content container and forwards each lifecycle
 * callback, from onCreate to onDestroy, to it. It also reports resume and pause to JDFStatService
 * and runs a UserActionCollectionUtils tracker tagged "servicecenter", started on each resume and
 * reported on each stop. The back button just finishes.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;

public class ServiceCenterActivity extends StatisticsActivity implements View.OnClickListener {

    private android.widget.Button mBack;
    private LinearLayout mContent;
    private MainServiceCentrePage mPage;
	
    /** 用户行为收集 */
    private UserActionCollectionUtils action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        mBack = (android.widget.Button) findViewById(R.id.back);
        mContent = (LinearLayout) findViewById(R.id.content);
        mBack.setOnClickListener(this);

        mPage = new MainServiceCentrePage(this);
        android.widget.LinearLayout.LayoutParams lparams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContent.addView(mPage, lparams);
        // The page's onCreate is called only after the page is attached to the container.
        mPage.onCreate();

        /** 用户行为收集 */
        action = new UserActionCollectionUtils(this,
                "servicecenter");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPage != null) {
            mPage.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is built in onCreate, so it exists before the first resume; each start here
        // pairs with stopAndReport in onStop.
        JDFStatService.onResume(this);

        /** 收集用户行为 */
        action.start();

        if (mPage != null) {
            mPage.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);

        if (mPage != null) {
            mPage.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the collected actions each time the screen stops, before the page itself is
        // stopped.
        action.stopAndReport();
        if (mPage != null) {
            mPage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPage != null) {
            mPage.onDestroy();
        }
    }
}
