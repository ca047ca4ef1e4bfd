/*
 * Searches forum posts by keyword and shows the hits in a pull-to-refresh list backed by
 * PostSearchAdapter. The search button and pull-down restart at page 1 and replace the data, while
 * pull-up requests the current page and appends it; needReplace and page carry that choice into
 * parseData. Requests go through the shared Volley queue tagged with TAG, and isloading is false
 * while one is pending, so pulls cannot start another. parseData turns each response, by its error
 * code, into adapter data, a toast or a hint, and tapping a hit rebuilds it as a ThreadItem for
 * the thread detail screen.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.adapter.PostSearchAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.PostSearch;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostSearchFragment extends Fragment implements TextWatcher,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private TextView textHint;
	private PullToRefreshListView pullListView;
	private LabelBgEditView searchEdit;
	private Button btn_search;
	private LoadingBar loadingbar;
	private PostSearchAdapter adapter;
	private String keyword = "";
	/**
	 * True when the next parsed page should replace the adapter data, false when it should be
	 * appended.
	 */
	private boolean needReplace = false;
	/**
	 * True when no request is pending: requestSearch clears it and both Volley callbacks set it
	 * again.
	 */
	private boolean isloading = true;

	/**
	 * Values of the response's "error" field other than 0, which means success.
	 */
	private final int HAS_NO_MORE = -2;
	private final int NO_DATA = -1;
	private final int KEYWORD_EMPTY = -5;
	private String TAG = "search";
	/**
	 * Next page to request; any new search resets it to 1, and each successful parse advances it.
	 */
	private int page = 1;
	private List<PostSearch> list = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_search_jyq);
		pullListView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		textHint = (TextView) view.findViewById(R.id.text_search_hint_fragment);
		// The adapter is given textHint so it can update the hint itself.
		adapter = new PostSearchAdapter(getActivity(), textHint);
		listView.setAdapter(adapter);

		btn_search = (Button) view.findViewById(R.id.btn_search_fragment);
		btn_search.setOnClickListener(this);
		loadingbar = (LoadingBar) view.findViewById(R.id.loadingbar);

		searchEdit = (LabelBgEditView) view.findViewById(R.id.input_search);
		searchEdit.setEditBackground(R.drawable.box_import_reply);
		searchEdit.setImageBackgroundResource(R.drawable.icon_search_jyq);
		searchEdit.setImageMargin(30, 34, 0, 30);
		int paddingLeft = (int) getResources().getDimension(R.dimen.normal_edittext_pading_left);
		searchEdit.setEditTextPaddingLeft(paddingLeft);
		searchEdit.getEditText().addTextChangedListener(this);
	}

	private void requestSearch(String keyword) {
		loadingbar.show();
		// Cleared before sending, so pull gestures that arrive meanwhile are ignored until a
		// callback runs.
		isloading = false;
		String url = "";
		try {
			url = WebJyqService.getSearchPostList(keyword, page);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingbar.hide();
						Log.i(TAG, "requestSearch==>" + response);
						// The pull indicator is stopped in both callbacks, so it ends whether or
						// not the request succeeded.
						RefreshComplete();
						parseData(response);
						isloading = true;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingbar.hide();
						RefreshComplete();
						isloading = true;
					}
				});
		// The tag lets onDestroy cancel this request; Volley then delivers neither callback.
		request.setTag(TAG);
		MyApp.getRequestQueue().add(request);
	}

	protected void parseData(String response) {
		try {
			// Starts a fresh list on each call, so the adapter gets only this response's items.
			list = new ArrayList<PostSearch>();
			JSONObject object = new JSONObject(response);
			int error = object.getInt("error");
			PostSearch postSearch;
			if (error == 0) {
				JSONObject msg = object.getJSONObject("msg");
				int count = msg.optInt("count");
				int perpage = msg.optInt("perpage");
				if (count <= perpage) {
					page = count;
				}

				JSONArray arry = msg.optJSONArray("threads");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject object1 = arry.getJSONObject(i);
					postSearch = PostSearch.parse(object1);
					list.add(postSearch);
				}
				MyLog.log(TAG, "parseData ==>" + list.size());
				// E.g. after page 1 parses, page becomes 2, which the next pull-up requests.
				page++;
				if (needReplace) {
					adapter.setData(list);
				} else {
					adapter.addData(list);
				}
			} else if (error == HAS_NO_MORE) {
				mToast(R.string.has_no_more_data);
				RefreshComplete();
			} else if (error == NO_DATA) {
				RefreshComplete();
				textHint.setText(R.string.searching_nothing);
				// Clears the adapter data with null, as afterTextChanged also does for empty
				// input.
				adapter.setData(null);
			} else if (error == KEYWORD_EMPTY) {
				mToast(R.string.no_input_keywrod);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the indicator only if a pull gesture started one, so button searches and failed
	 * keyword checks can call this freely.
	 */
	private void RefreshComplete() {
		if (pullListView != null && pullListView.isRefreshing()) {
			pullListView.onRefreshComplete();
		}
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
		// Editing the text only prepares a fresh page-1 search; nothing is sent until the button
		// is pressed or the list is pulled.
		this.needReplace = true;
		page = 1;
		if (TextUtils.isEmpty(s.toString())) {
			textHint.setText(R.string.entry_keyword_search);
			if (adapter != null) {
				adapter.setData(null);
			}
		} else {
			textHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike the pull handlers, a button search does not check isloading.
		if (v.getId() == R.id.btn_search_fragment) {
			this.needReplace = true;
			page = 1;
			startSearch();
		}
	}

	private void startSearch() {
		// The keyword is read from the edit box on every search, so pull-up pages through whatever
		// text is current.
		String keyword = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			RefreshComplete();
			mToast(getString(R.string.input_keyword));
		} else {
			// With no network, nothing is sent and isloading stays unchanged.
			if (MyApp.isNetworkConnected()) {
				if (adapter != null) {
					adapter.setKeywrod(keyword);
				}
				requestSearch(keyword);
			} else {
				RefreshComplete();
				mToast(getString(R.string.no_net));
			}
		}
	}
	
	@Override
	public void onDestroy() {
		MyApp.getRequestQueue().cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.needReplace= true;
		page = 1;
		if (isloading) {
			startSearch();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is left as parseData advanced it, so this fetches the following page and appends
		// it.
		this.needReplace = false;
		if (isloading) {
			startSearch();
		}
	}

	private void mToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void mToast(int res) {
		mToast(getString(res));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is offset by one for the pull-to-refresh header.
		PostSearch search = adapter.getData().get(position - 1);
		ThreadItem item = new ThreadItem();
		item.setCreatTime(search.getCreated_time());
		item.setContent(search.getContent());
		// These numeric fields arrive as strings; Integer.parseInt throws NumberFormatException if
		// any of them is not a decimal integer.
		item.setFid(Integer.parseInt(search.getFid()));
		item.setHits(Integer.parseInt(search.getHits()));
		item.setNickname(search.getCreated_username());
		item.setReplies(Integer.parseInt(search.getReplies()));
		item.setTitle(search.getSubject());
		item.setUserIcon(search.getCreated_usericon());
		item.setHasPicture(Integer.parseInt(search.getIfupload()));
		item.setUsername(search.getCreated_userid());
		item.setId(Integer.parseInt(search.getTid()));
		item.setForumname(search.getForum_name());
		Intent intent = new Intent(getActivity(), JyqThreadInfoActivity.class);
		// Sent under the "thread" key, the same key NewThreadFragment uses when it opens
		// JyqThreadInfoActivity.
		intent.putExtra("thread", item);
		startActivity(intent);
	}
}
