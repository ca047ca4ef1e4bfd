/*
 * Searches everything for a keyword typed into the title bar's input field and lists the parsed
 * results. Each edit reaches afterTextChanged, which either clears the list or sends a Volley
 * request through searchByKeyword. A response is applied only if the field still holds the same
 * text, and a failure turns the empty view into a retry button for the latest keyword. A keyword
 * from the launching intent is put into the field at start, which fires the first search through
 * the same listener.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.SnsSearchData;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.widget.CommonItemView;
import com.network.WebJiuFirendService;

import java.util.List;

public class SNSSearchAllActivity extends BaseActivity implements
		TextWatcher {

	private static final String TAG = "TAG";
	/*
	 * 搜索内容
	 */
	private LabelBgEditView inputView = null;
	/*
	 * listview
	 */
	private ListView listView;
	/*
	 * adapter
	 */
	private SearchAllAdapter adapter;
	/*
	 * 空列表
	 */
	private TextView emptyView;
	/*
	 * 搜索item
	 */
	private CommonItemView itemView;
	/*
	 * intent传递过来的key
	 */
	public static final String KEY = "key";
	/**
	 * Keyword received from the launching intent; null or empty means the screen opens with a
	 * blank field.
	 */
	private String keywords;
	/**
	 * Latest non-blank text sent for search, used by the retry click so it repeats the newest
	 * query rather than the one that failed.
	 */
	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeContentView(R.layout.activity_search_all);
		// initView registers the text listener, so it must run before setText below for the intent
		// keyword to trigger a search.
		initView();
		keywords = getIntent().getStringExtra(KEY);
		if (!TextUtils.isEmpty(keywords)) {
			inputView.getEditText().setText(keywords);
			inputView.getEditText().setSelection(keywords.length());
		}
	}

	private void initView() {
		getTitleBar().showInputView();
		inputView = getTitleBar().getInputView();
		inputView.getEditText().addTextChangedListener(this);

		emptyView = (TextView) findViewById(R.id.text_empty_view);
		listView = (ListView) findViewById(R.id.list_search_all);
		adapter = new SearchAllAdapter(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty and clears the results, but non-blank input is
		// searched untrimmed, so " tea" and "tea" are separate queries.
		if (TextUtils.isEmpty(s.toString().trim())) {
			adapter.setList(null);
			emptyView.setText(getString(R.string.enter_key_words_to_search));
		} else {
			String keyword = s.toString();
			mKeyword = keyword;
			searchByKeyword(keyword);
		}
	}

	private void searchByKeyword(final String keyword) {
		String url = WebJiuFirendService.searchAll(keyword);
		CommonStringRequest stringRequest = new CommonStringRequest(
				SNSSearchAllActivity.this, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "searchByKeyword: " + response);
						// Drops stale responses: if the user typed "ab" after "a", the reply for
						// "a" no longer matches the field and is ignored.
						if (!keyword.equals(inputView.getEditText().getText().toString())) {
							return;
						}
						List<SnsSearchData> list = SnsSearchData.parseSearch(response);
						adapter.setKeyword(keyword);
						adapter.setList(list);
						if (list == null || list.size() == 0) {
							emptyView.setText(getString(R.string.search_no_data));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						emptyView.setText(getString(R.string.search_fail));
						emptyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								searchByKeyword(mKeyword);
							}
						});
					}
				});
		MyApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
