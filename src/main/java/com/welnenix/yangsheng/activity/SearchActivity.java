/*
 * Runs a paged question search for the typed keyword and shows the results in a pull-to-refresh
 * list. A button press, pull-down or pull-up sets one of three mode flags, adjusts the page number
 * and the firstTime cursor, then starts a worker thread that fetches and parses JSON. The thread
 * posts the parsed list or a failure to mHandler. On the main thread the handler uses the mode
 * flag to append, replace or show the no-result page, then clears that flag. Tapping a row hands
 * its item to the detail screen.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.adapter.SearchAdapter;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {

	private Button mBackButton;
	private Button mSearch;
	/**
	 * Holds the last non-empty text from the field; clearing the field disables the button but
	 * leaves the old key here.
	 */
	private String searchKey = "";
	public static final int SEARCH_SUCCESS = 0;
	public static final int SEARCH_FAILER = 1;
	/**
	 * A page with at least this many results is taken to mean more may follow; fewer turns pull-up
	 * loading off.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	private ListView mListView;
	private SearchAdapter mAdapter;
	private ArrayList<QuestionItem> mList;
	private EditText mEditText;
	private TextView noResultPage;
	private LoadingBar mLoadingBar;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Cursor returned by the server on each successful page and sent back with the next request;
	 * it is emptied to start a fresh result set.
	 */
	private String firstTime = "";
	/**
	 * One-based page number that getSearchResult reads when it builds the request.
	 */
	private int mCurrentPage = 1;
	/**
	 * Each request sets one of these three flags, and the handler reads and clears it to decide
	 * how the results merge into mList.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private boolean isSearch = false;

	private static final int ERROR_SUCCESS = 0;
	/**
	 * 处理从网络加载数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, hides the loading bar and ends any pull gesture so
			// neither is left spinning.
			mLoadingBar.hide();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case SEARCH_SUCCESS:
				if (mListView.getVisibility() != View.VISIBLE) {
					mListView.setVisibility(View.VISIBLE);
				}
				@SuppressWarnings("unchecked")
				List<QuestionItem> results = (List<QuestionItem>) msg.obj;
				// For example, 10 results keep pull-up enabled, while 7 results disable it.
				if (results != null && results.size() >= DEFAULT_PAGE_SIZE) {// 搜索该关键字后有更多内容可显示
					mPullToRefreshListView.setHasMoreData(true);
				} else {
					mPullToRefreshListView.setHasMoreData(false);
				}
				// results is not null here, because search only posts SEARCH_SUCCESS with a
				// non-null list; an empty page appends nothing.
				if (isLoadMore) {
					isLoadMore = false;
					mList.addAll(results);
				} else if (isRefresh) {
					isRefresh = false;
					// On an empty refresh the old items stay in mList, but the list view is hidden
					// behind the tip page.
					if (results == null || results.isEmpty()) {// 刷新否数据为空
						showTipPage();
					} else {
						mList.clear();
						mList.addAll(results);
					}
				} else if (isSearch) {
					isSearch = false;
					if (results == null || results.isEmpty()) {// 首次进入搜索没有数据
						showTipPage();
					} else {
						mList.clear();
						mList.addAll(results);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			case SEARCH_FAILER:
				isSearch = false;
				isRefresh = false;
				if (isLoadMore) {
					isLoadMore = false;
					// Undoes the increment from loadMore, so the next pull-up asks for the same
					// page; if page 3 fails, the page falls back to 2 and the retry requests 3
					// again.
					mCurrentPage -= 1;
				} else {
					// A failed first search or refresh hides the list and shows the no-result
					// page.
					showTipPage();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initEvents use the views it looks up.
		setContentView(R.layout.activity_ys_search);
		initView();
		initData();
		initEvents();
	}

	protected void showTipPage() {
		if (noResultPage.getVisibility() != View.VISIBLE) {
			noResultPage.setVisibility(View.VISIBLE);
		}
		if (mListView.getVisibility() != View.GONE) {
			mListView.setVisibility(View.GONE);
		}
	}

	private void initEvents() {
		mListView.setOnItemClickListener(this);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no key there is nothing to request, so the gesture is just ended.
						if (TextUtils.isEmpty(searchKey)) {
							mPullToRefreshListView.onRefreshComplete();
						} else {
							refreshContent();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (TextUtils.isEmpty(searchKey)) {
							mPullToRefreshListView.onRefreshComplete();
						} else {
							loadMore();
						}
					}
				});
	}

	protected void loadMore() {
		isLoadMore = true;
		// The page is raised before the request because the worker thread reads mCurrentPage from
		// this field.
		mCurrentPage += 1;
		if (TextUtils.isEmpty(searchKey)) {
			Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT)
			.show();
		} else {
			search();
		}
	}

	protected void refreshContent() {
		isRefresh = true;
		mCurrentPage = 1;
		// Starting again from page 1 with an empty cursor makes the server return the top of the
		// result set, which then replaces mList.
		firstTime = "";
		mPullToRefreshListView.setHasMoreData(true);
		if (TextUtils.isEmpty(searchKey)) {
			Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT)
			.show();
		} else {
			search();
		}
	}

	private void initData() {
		mList = new ArrayList<QuestionItem>();
		mAdapter = new SearchAdapter(this);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		mBackButton = (Button) findViewById(R.id.back);
		mSearch = (Button) findViewById(R.id.search);
		mEditText = (EditText) findViewById(R.id.search_key);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		noResultPage = (TextView) findViewById(R.id.no_result_page);
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);

		// Stays disabled until afterTextChanged sees non-empty text.
		mSearch.setEnabled(false);
		mBackButton.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			doSearch();
			break;
		default:
			break;
		}
	}

	/**
     * 新的检索需摇动回到第一页
     */
	private void doSearch() {
		if (TextUtils.isEmpty(searchKey)) {
			Toast.makeText(this, R.string.search_ques_hint, Toast.LENGTH_SHORT)
					.show();
		} else {
			firstTime = "";// 重新检索或摇动到第一页
			mCurrentPage = 1;
			isSearch = true;
			mPullToRefreshListView.setHasMoreData(true);

			// 切换软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			// Hands the current key to the adapter before results arrive.
			mAdapter.setKeyWord(searchKey);
			noResultPage.setVisibility(View.GONE);
			mLoadingBar.show();
			search();

		}
	}

	private void search() {
		// The network call runs off the main thread; mHandler was created on the main thread, so
		// its UI updates run there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<QuestionItem> list = getSearchResult();
					// A null result covers a server error code, an unknown host and malformed
					// JSON, and all of them are reported as failure.
					if (list != null) {
						Message msg = new Message();
						msg.obj = list;
						msg.what = SEARCH_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						// If the call throws, the failure is still posted, so the loading bar and
						// the pull gesture are always finished.
						mHandler.sendEmptyMessage(SEARCH_FAILER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(SEARCH_FAILER);
				}
			}
		}).start();
	}

	// 获取问题的搜索结果
	protected List<QuestionItem> getSearchResult() {
		try {
			// searchKey, mCurrentPage and firstTime are read here on the worker thread as the UI
			// thread last left them.
			String res = WebResService.getQuestionSearchResult(searchKey,
					mCurrentPage, firstTime);
			System.out.println(this.getClass().getSimpleName() + "res:" + res);
			JSONObject jsonObject = new JSONObject(res);
			// A reply with no error field yields -1, so it is treated as a failure.
			int errCode = jsonObject.optInt("error", -1);
			if (errCode == ERROR_SUCCESS) {
				// The cursor advances only on success; optString gives an empty string when the
				// field is absent.
				firstTime = jsonObject.optString("firstTime");
				JSONArray array = jsonObject.getJSONArray("questionList");

				int len = array.length();
				ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					// A JSONException from any single entry abandons the whole page and returns
					// null.
					list.add(QuestionItem.build(object));
				}
				return list;
			}
		} catch (UnknownHostException e) {
			Log.e("SearchActivity", "UnknownHostException");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e("SearchActivity", "JSONException");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		// Empty text only disables the button and does not reset searchKey, so pull gestures can
		// still use the previous key.
		if (TextUtils.isEmpty(str)) {
			mSearch.setEnabled(false);
		} else {
			mSearch.setEnabled(true);
			searchKey = s.toString();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mList is the same list the adapter shows, so the shifted position matches the tapped
		// row.
		DetailQuestionActivity.setQuestionItem(mList.get(position - 1));// 减1，跳过下拉刷新的头部
		// 跳转到详情页面
		Intent intent = new Intent(this, DetailQuestionActivity.class);
		intent.putExtra("frompage", "MainQuestionPage");
		startActivity(intent);
	}

}
