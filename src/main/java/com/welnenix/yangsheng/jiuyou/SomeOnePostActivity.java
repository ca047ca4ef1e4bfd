/*
 * Shows a paged, pull-to-refresh list of posts by one user and opens a post's detail screen when a
 * row is tapped. The user id comes from the launching intent, or falls back to the logged-in
 * user's name. Each request goes through the shared Volley queue. Responses become PostSearch
 * items that replace the adapter's data on page 1 and are appended otherwise, and the currentPage
 * field advances only after a non-empty page. Pull-down resets paging to page 1, and pull-up asks
 * for whatever page currentPage holds.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.jiuyou.adapter.SomeoneAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.PostSearch;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SomeOnePostActivity extends Base2Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private SomeoneAdapter adapter;
	private List<PostSearch> lists;

	/**
	 * Next page to request. It starts at 1, parseData bumps it after each non-empty page, and
	 * pull-down resets it. For example, the first load fetches page 1 and leaves 2, so the next
	 * pull-up fetches page 2 and leaves 3.
	 */
	private int currentPage = 1;
	private String uid = "";

	protected static final String TAG = "SomeOnePostActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_someone);
		setCaption(R.string.someone_post);
		initUI();
		getTheData();
	}

	private void initUI() {
		refreshListView = (PullToRefreshListView) findViewById2(R.id.lv_someone_post);
		refreshListView.setOnRefreshListener(this);
		// BOTH enables the pull-down and pull-up gestures, which arrive in onPullDownToRefresh and
		// onPullUpToRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter = new SomeoneAdapter(this);
		listView.setAdapter(adapter);
	}

	private void getTheData() {
		Intent intent = getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
		}
		// Covers both a missing extra (null) and an empty one.
		if (TextUtils.isEmpty(uid)) {
			uid = MyApp.sUserInfo.mUsername;
		}
		requestPostByUid(uid, currentPage);
	}

	public static void actionStart(Context context, String userId) {
		Intent intent = new Intent(context, SomeOnePostActivity.class);
		intent.putExtra("uid", userId);
		context.startActivity(intent);
	}

	/**
	 * Volley delivers both callbacks on the main thread, so parseData can touch the adapter
	 * directly. Both paths stop the refresh spinner, and a failed request leaves the data and
	 * currentPage unchanged.
	 */
	private void requestPostByUid(final String uid, final int currentPage) {
		String requestURL = WebJyqService.getPostByUid(uid, currentPage);
		StringRequest request = new StringRequest(requestURL,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "requestPostByUid==>" + response);
				parseData(response);
				RefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				RefreshComplete();
			}
		});
		MyApp.getRequestQueue().add(request);
	}

	protected void parseData(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			lists = new ArrayList<PostSearch>();
			// A nonzero error code is ignored: nothing is shown and nothing changes.
			if (jo.getInt("error") == 0) {
				JSONArray ja = jo.optJSONArray("threads");
				// A missing or empty threads array means there are no more pages. Returning here
				// skips the page increment, so the next pull-up asks for the same page again.
				if (ja == null || ja.length() == 0) {
					showToast(getString(R.string.no_more_page));
					return;
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jObj = ja.getJSONObject(i);
					lists.add(PostSearch.parse(jObj));
				}
				// Replace versus append is decided by the field, which pull-down sets to 1 before
				// it requests.
				if (currentPage == 1) {
					adapter.setData(lists);
				} else
					adapter.addData(lists);
				currentPage++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestPostByUid(uid, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPostByUid(uid, currentPage);
	}

	/**
	 * Only stops a refresh that is in progress. The initial load from onCreate is not a pull
	 * gesture, so there is nothing to stop then.
	 */
	private void RefreshComplete() {
		if (refreshListView != null && refreshListView.isRefreshing())
			refreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position minus one, so list position 1 maps to the first post.
		PostSearch search = adapter.getData().get(position - 1);
		ThreadItem threadItem = new ThreadItem();
		threadItem.setCreatTime(search.getCreated_time());
		threadItem.setContent(search.getContent());
		// Numeric fields arrive as strings and are parsed here. parseInt throws on any value that
		// is not a plain integer.
		threadItem.setFid(Integer.parseInt(search.getFid()));
		threadItem.setHits(Integer.parseInt(search.getHits()));
		threadItem.setNickname(search.getCreated_username());
		threadItem.setReplies(Integer.parseInt(search.getReplies()));
		threadItem.setTitle(search.getSubject());
		threadItem.setUserIcon(search.getCreated_usericon());
		threadItem.setUsername(search.getCreated_userid());
		threadItem.setId(Integer.parseInt(search.getTid()));
		threadItem.setForumname(search.getForum_name());
		final Intent intent = new Intent(SomeOnePostActivity.this,
				JyqThreadInfoActivity.class);
		// The whole ThreadItem is passed as the "thread" extra for JyqThreadInfoActivity to read.
		intent.putExtra("thread", threadItem);
		startActivity(intent);
	}
}
