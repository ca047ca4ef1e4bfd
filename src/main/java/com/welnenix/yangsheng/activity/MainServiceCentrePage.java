/*
 * Lists service-centre entries from one string array and, on a tap, opens an activity chosen by
 * that entry's type in a parallel array. The two arrays must have the same length and order,
 * because one position indexes both. "suggestion" and "development-plan" open SuggestionActivity
 * with a type extra; every other type, "common-question" included, opens LicenceActivity with the
 * entry's title and type.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.yangsheng.adapter.ServiceCenterAdapter;
import com.welnenix.yangsheng.v2.R;

public class MainServiceCentrePage extends MainPage implements AdapterView.OnItemClickListener {

	/**
	 * Hides MainPage.mContext; it is set to the same Activity right after super returns.
	 */
	private Context mContext = null;
	private ListView mListView = null;
	private String[] SERVICE_CENTER_MENU = null;	// 服务中心条目列表
	private String[] mItemTypeList = null;	// 服务中心条目所对应的类型列表
	
	public MainServiceCentrePage(Activity context) {
		super(context, R.layout.main_service_center_page);
		mContext = context;
		// Loaded before initView because the adapter is built from this array.
		SERVICE_CENTER_MENU = getResources().getStringArray(
				R.array.service_center_menu);
		mItemTypeList = getResources().getStringArray(
				R.array.service_center_menu_type);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.servicelist);
		mListView.setOnItemClickListener(this);
		
		ServiceCenterAdapter adapter = new ServiceCenterAdapter(mContext, SERVICE_CENTER_MENU);
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String objName = SERVICE_CENTER_MENU[position];
		String objType = mItemTypeList[position];
		if (objType.equals("suggestion")) {
			// 如果点击的是意见建议条目，则跳转到意见建议页面
			Intent intent = new Intent(mActivity, SuggestionActivity.class);
			intent.putExtra("type", "suggestion");
			mActivity.startActivity(intent);
		} else if (objType.equals("development-plan")) {
			// 如果点击的是开发智划，则跳到意见建议页面
			Intent intent = new Intent(mActivity, SuggestionActivity.class);
			intent.putExtra("type", "development—plan");
			mActivity.startActivity(intent);
		} else if (objType.equals("common-question")) {
			Intent intent = new Intent(mActivity, LicenceActivity.class);
			intent.putExtra("title", objName);
			intent.putExtra("type", objType);
			mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, LicenceActivity.class);
			intent.putExtra("title", objName);
			intent.putExtra("type", objType);
			mActivity.startActivity(intent);
		}
	}

}
