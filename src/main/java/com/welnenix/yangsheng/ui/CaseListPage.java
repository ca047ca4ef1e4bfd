/*
 * Provides a MainPage view built from case_list_page that shows QuestionBean entries in a ListView
 * through CaseListAdapter. The owning activity pushes each new list with refresh.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MainPage;
import com.welnenix.yangsheng.adapter.CaseListAdapter;
import com.welnenix.yangsheng.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class CaseListPage extends MainPage implements
AdapterView.OnItemClickListener {
	private Context mContext = null;
	private ListView mListView = null;
	/**
	 * Starts empty so the adapter has a list before any data arrives; refresh replaces this
	 * reference.
	 */
	private List<QuestionBean> list=new ArrayList<>();
	private CaseListAdapter caseListAdapter;

	public CaseListPage(Activity activity) {
		super(activity, R.layout.case_list_page);
		mContext = activity;
		initView();
	}

	public void refresh(List<QuestionBean> list){
		this.list=list;
		// The adapter must get the new list as well, because it was built with the earlier list
		// reference; changing this field alone would not change what the ListView shows.
		caseListAdapter.refresh(list);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.case_list);
		mListView.setOnItemClickListener(this);
		caseListAdapter = new CaseListAdapter(mContext,list);
		mListView.setAdapter(caseListAdapter);
	}

	/**
	 * Row clicks are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
