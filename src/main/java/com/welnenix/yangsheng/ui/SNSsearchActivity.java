/*
 * Search screen that switches between a recommendation panel and a local user search, depending on
 * whether the title-bar input is empty. Each text change toggles the two layouts, rewrites the
 * footer row with the typed text highlighted, and queries UserDetailDao on a new thread, with
 * searchSeq discarding results of older keystrokes. Recommended doctors are fetched once in
 * onCreate on another thread and shown in pushItemView. Tapping a search row opens
 * SNSSearchAllActivity with the current text, tapping a recommendation opens that user's detail,
 * and its more link opens SearchMoreActivity.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SearchItemAdapter;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.widget.CommonItemView2;

import java.net.UnknownHostException;
import java.util.List;

public class SNSsearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener,
		CommonItemView2.OnViewItemClickListener {

	private LabelBgEditView inputView;
	/*
	 * 推荐列表
	 */
	private ScrollView noneSearchLayout;
	/*
	 * 搜索结果
	 */
	private LinearLayout inSearchLayout;
	private ListView pushLists;
	private CommonItemView2 pushItemView;
	private ListView searchList;
	private TextView currentsText;
	private RelativeLayout showMore;
	private SearchItemAdapter adapter;
	private List<SNSItem> items;
	private String keywords;
	/**
	 * Counter bumped on each text change; a background query only publishes its result if no newer
	 * change has happened since.
	 */
	private int searchSeq;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeContentView(R.layout.activity_snssearch);
		initView();
		getDoctorList();
	}

	private void initView() {
		getTitleBar().showInputView();
		inputView = getTitleBar().getInputView();
		inputView.getEditText().addTextChangedListener(this);
		noneSearchLayout = (ScrollView) findViewById(R.id.layout_none_search_sns);
		inSearchLayout = (LinearLayout) findViewById(R.id.layout_in_search_sns);
		pushItemView = (CommonItemView2) findViewById(R.id.itemview_sns_search);
		pushItemView.setMaxSize(5);
		pushItemView.setItemName(getString(R.string.doctor_recommend));
		pushItemView.setItemMoreText(getString(R.string.show_more));
		pushItemView.setOnViewItemClickListener(this);

		View view = getLayoutInflater().inflate(R.layout.item_footer_common_search, null);
		searchList = (ListView) findViewById(R.id.listview_in_search_sns);
		// The footer is the search row whose title updateState rewrites; it is added before
		// setAdapter, which older Android versions require.
		searchList.addFooterView(view);
		searchList.setOnItemClickListener(this);
		currentsText = (TextView) view.findViewById(R.id.text_title_footer_item);
		adapter = new SearchItemAdapter(SNSsearchActivity.this);
		searchList.setAdapter(adapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i("TAG",s.toString());
		didChangeSearchInput(s.toString());
		keywords = s.toString();
		updateState(keywords);
	}

	private void updateState(String keywords) {
		// Empty input still updates the footer and runs a query, using the need_search string as
		// the keyword instead.
		if (TextUtils.isEmpty(keywords)){
			keywords = getString(R.string.need_search);
		}
		currentsText.setText(highLightWord(keywords,getString(R.string.search_text,keywords)));
		adapter.notifyDataSetChanged();
		adapter.setKeywords(keywords);
		final String finalS = keywords;
		// Example: typing "a" then "ab" starts queries with seq 1 and 2; if the "a" query finishes
		// last, 1 != searchSeq and its rows are discarded.
		final int seq = ++searchSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List users = UserDetailDao.getInstance(SNSsearchActivity.this).queryBySelect(finalS);
				Log.d("TAG", "updateState: " + users.toString());
				// The DAO runs off the UI thread, so the adapter is only touched after returning
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (seq == searchSeq) {
							adapter.setLists(users);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Colors every non-overlapping occurrence of key within text; for key "ab" and text "ab-ab"
	 * the spans cover 0-2 and 3-5, since the search resumes after each match. Returns null only
	 * when key is null.
	 */
	private SpannableString highLightWord(String key , String text){
		if (key != null) {
			SpannableString spannableString = new SpannableString(text);
			int start = 0;
			int pos = -1;
			while ((pos = text.indexOf(key, start)) != -1) {
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F67C6F")),
						pos, pos + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = pos + key.length();
			}
			return spannableString;
		}
		return null;
	}

	private void didChangeSearchInput(String input) {
		if (TextUtils.isEmpty(input)) {
			showPushList();
		} else {
			searchByKeywords();
		}
	}

	private void showPushList() {
		noneSearchLayout.setVisibility(View.VISIBLE);
		inSearchLayout.setVisibility(View.GONE);

	}

	private void searchByKeywords() {
		noneSearchLayout.setVisibility(View.GONE);
		inSearchLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is ignored, so any row, including the footer, opens the full search for the
		// current text.
		Intent intent = new Intent(this, SNSSearchAllActivity.class);
		intent.putExtra(SNSSearchAllActivity.KEY,keywords);
		startActivity(intent);
	}

	/**
	 * 获取推荐列表
	 */
	private void getDoctorList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// items is written here on the worker thread and read on the UI thread below
					// and in clickMore; if the host lookup fails it keeps its previous value, null
					// at first, and the recommendation view is hidden.
					items = SNSItem.parse2List(WebUserService.getRecommendDoctor());

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (items == null || items.size() == 0){
							pushItemView.setVisibility(View.GONE);
							return;
						}
						pushItemView.setVisibility(View.VISIBLE);
						pushItemView.setDatas(items);
					}
				});
			}
		}).start();
	}

	@Override
	public void ViewItemClick(int position, SNSItem item, View view) {
		Intent intent = new Intent(SNSsearchActivity.this,UserDetailMsgActivity.class);
		// The extra key is "username" but it carries the item's uid.
		intent.putExtra("username",item.getUid());
		startActivity(intent);
	}

	@Override
	public void clickMore(View view) {
		// Opens the full recommendation list only after at least one recommendation has loaded.
		if (items == null || items.size() == 0){
			return;
		}
		Intent intent = new Intent(this,SearchMoreActivity.class);
		intent.putExtra("key","recommond");
		startActivity(intent);
	}
}
