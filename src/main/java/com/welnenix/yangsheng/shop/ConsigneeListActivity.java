/*
 * Activity listing the consignees passed in the "consigneeList" extra, with an add button as the
 * list footer. The button starts ConsigneeEditActivity for a result. An OK result for an add
 * request appends the returned "consigneeInfo" to the adapter.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welnenix.yangsheng.shop.adapter.ConsigneeAdapter;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.v2.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsigneeListActivity extends FlowActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private Button mAddConsigneeBtn;
    private ConsigneeAdapter mConsigneeAdapter;
    /**
     * Consignee list from the launching intent, passed to the adapter built in applyInfo.
     */
    private ArrayList<ConsigneeInfo> mConsigneeList;

    /**
     * Request codes for startActivityForResult; onActivityResult handles only REQ_CODE_ADD.
     */
    private static final int REQ_CODE_ADD = 1;
    private static final int REQ_CODE_MODIFY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable arg = getIntent().getSerializableExtra("consigneeList");
        if (arg == null) {
            Log.e("ConsigneeListActivity", "Illegal argument");
            finish();
            return;
        }

        // Unchecked cast: the extra must be an ArrayList of ConsigneeInfo, and a value of another
        // type throws ClassCastException here.
        mConsigneeList = (ArrayList<ConsigneeInfo>) arg;
        applyInfo();
    }

    @Override
    protected View onCreateContentView() {
        mListView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.shop_activity_consignee_list, null);
        mListView.setOnItemClickListener(this);
        addFooter(mListView);
        return mListView;
    }

    private void applyInfo() {
        setFlowTitle(getString(R.string.consignee_list));
        mConsigneeAdapter = new ConsigneeAdapter(this, mConsigneeList);
        mListView.setAdapter(mConsigneeAdapter);
    }

    private void addFooter(ListView listView) {
        mAddConsigneeBtn = new Button(this);
        mAddConsigneeBtn.setText(R.string.add_add);
        mAddConsigneeBtn.setTextColor(Color.BLACK);
        mAddConsigneeBtn.setOnClickListener(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAddConsigneeBtn.setLayoutParams(params);
        // Added as a non-selectable footer with no data, so taps go to its own click listener
        // rather than to item clicks.
        listView.addFooterView(mAddConsigneeBtn, null, false);
    }

    @Override
    public void onClick(View v) {
        // Only the footer button registers this listener, so any click starts the add flow.
        Intent i = new Intent();
        i.setClass(ConsigneeListActivity.this, ConsigneeEditActivity.class);
        startActivityForResult(i, REQ_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed result leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_ADD: {
                // Expects the result intent to carry the new consignee under "consigneeInfo".
                ConsigneeInfo newConsignee = (ConsigneeInfo)data.getSerializableExtra("consigneeInfo");
                mConsigneeAdapter.addItem(newConsignee);
                break;
            }
        }
    }
}
