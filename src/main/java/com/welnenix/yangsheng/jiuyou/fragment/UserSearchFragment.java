/*
 * Searches users by keyword and pages the results, with pull-down restarting at page 1 and
 * replacing rows, and pull-up fetching the next page and appending. The search button and both
 * pull gestures go through startSearch, which checks the keyword and the network before
 * requestSearch sends a Volley string request. Its response goes to parseData, which reads an
 * "error" code and either fills the adapter or shows a message. Three fields carry state between
 * these calls: page is the next page to request, needReplace chooses replace or append, and
 * isloading is true while no request is pending. Pending requests are cancelled by TAG in
 * onDestroy.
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
import com.welnenix.yangsheng.jiuyou.SomeOnePostActivity;
import com.welnenix.yangsheng.jiuyou.adapter.UserSearchAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.UserSearch;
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

public class UserSearchFragment extends Fragment implements   TextWatcher,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener, View.OnClickListener{
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	private UserSearchAdapter adapter;
	private LabelBgEditView searchEdit;
	private Button btn_search;
	private TextView textHint;
	private LoadingBar loadingbar;
	
	private String keyword = "";
	/**
	 * True means the next parsed result replaces the adapter data; false appends it. The button,
	 * pull-down and text edits set it true, and pull-up sets it false.
	 */
	private boolean needReplace = false;
	/**
	 * True means idle. The pull handlers clear it before searching, and every exit path (both
	 * Volley listeners and startSearch's early returns) sets it back, otherwise further pulls
	 * would be ignored.
	 */
	private boolean isloading = true;
	
	/**
	 * Values of the response's "error" field other than 0, which parseData treats as success.
	 */
	private final int HAS_NO_MORE = -2;
	private final int NO_DATA = -1;
	private final int KEYWORD_EMPTY = -5;
	
	private String TAG;

	/**
	 * Raised by one after each successful parse, so a following pull-up asks for the next page.
	 */
	private int page;// 分页加载页码
	
	private List<UserSearch> list ;
	
	public UserSearchFragment() {
		page = 1;//默认从第一页开始
		TAG="UserSearchFragment";
		list = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_search_jyq);
		pullListView.setOnRefreshListener(this);
		// BOTH enables the pull-down and pull-up callbacks implemented below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullListView.getRefreshableView();
		
		listView.setOnItemClickListener(this);
		textHint = (TextView) view.findViewById(R.id.text_search_hint_fragment);
		// The adapter is handed textHint so it can update the hint alongside its data.
		adapter = new UserSearchAdapter(getActivity(), textHint);
		listView.setAdapter(adapter);
		btn_search = (Button) view.findViewById(R.id.btn_search_fragment);
		btn_search.setOnClickListener(this);
		loadingbar = (LoadingBar) view.findViewById(R.id.loadingbar);
		
		searchEdit = (LabelBgEditView) view.findViewById(R.id.input_search);
		searchEdit.setEditBackground(R.drawable.box_import_reply);
		searchEdit.setImageBackgroundResource(R.drawable.icon_search_jyq);
		searchEdit.setImageMargin(30, 34, 0, 30);
		int padingLeft = (int) getResources().getDimension(R.dimen.normal_edittext_pading_left);
		searchEdit.setEditTextPaddingLeft(padingLeft);
		searchEdit.getEditText().addTextChangedListener(this);
	}
	
	
	private void requestSearch(String keywords){
		
		loadingbar.show();
		String url = "";

		try {
			url = WebJyqService.getSearchUserList(keywords, page);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringRequest requeset = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingbar.hide();
				Log.i(TAG,"requestSearch==>"+response);
				// Stops any pull spinner before parsing, since parseData only stops it on some
				// codes.
				RefreshComplete();
				parseData(response);
				isloading = true;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingbar.hide();
				RefreshComplete();
				mToast(R.string.unkown_error);
				isloading = true;
			}
		});
		// The tag lets onDestroy cancel this request through cancelAll.
		requeset.setTag(TAG);
		MyApp.getRequestQueue().add(requeset);
	}
	
	/**
	 * 解析网络数据
	 * @param json
	 */
	protected void parseData(String json) {
		
		try {
			// A fresh list is built for every response, so rows are never added twice even when
			// appending.
			list = new ArrayList<UserSearch>();
			String strCode = "error";
			
			
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-integer "error" field throws JSONException, which the catch below
			// turns into an unknown-error toast.
			int code = jsonObject.getInt(strCode);
			JSONObject jsonObject2;
			if(code == 0){
				jsonObject2 = jsonObject.getJSONObject("msg");
				int count = jsonObject2.optInt("count");
				
				int perpage = jsonObject2.optInt("perpage");
				if(count<=perpage)
					page = count;
				
				JSONArray jsonArray = jsonObject2.optJSONArray("user");
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					list.add(UserSearch.parse(object));
				}
				MyLog.log(TAG, "parseData ==>"+list.size());
				// For example, a successful search on page 1 leaves page at 2 for the next
				// pull-up.
				page++;
				if(needReplace){
					adapter.setData(list);
				}else{
					adapter.addData(list);
				}
			}else if(code == HAS_NO_MORE){
				mToast(R.string.has_no_more_data);
				RefreshComplete();
			}else if(code == NO_DATA){
				RefreshComplete();
				textHint.setText(R.string.searching_nothing);
				// Passing null clears the adapter so the "nothing found" hint is shown without
				// stale rows.
				adapter.setData(null);
			}else if(code == KEYWORD_EMPTY){
				mToast(R.string.no_input_keywrod);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mToast(R.string.unkown_error);
		}
		
	
	
		
		
	}

	/**
	 * 加载完成后调用
	 */
	private void RefreshComplete(){
		
		// Searches started by the button show no pull spinner, so completion is only signalled
		// when one is actually running.
		if(pullListView!=null){
			if(pullListView.isRefreshing()){
				pullListView.onRefreshComplete();
			}
		}
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Editing only resets paging state and sends no request; the next search replaces results
		// from page 1.
		needReplace = true;
		page = 1;
		// Clearing the field empties the results and restores the entry hint.
		if(TextUtils.isEmpty(s.toString())){
			textHint.setText(R.string.entry_keyword_search);
			if(adapter!=null)
				adapter.setData(null);
		}else{
			textHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_search_fragment:
			needReplace = true;
			page = 1;
			startSearch();
			break;
		}
		
	}
	
	private void startSearch(){
		
		
		String k = searchEdit.getText().toString().trim();
		
		if(TextUtils.isEmpty(k)){
			mToast(getString(R.string.input_keyword));
			// Both early returns reset isloading and the spinner here because no Volley callback
			// will run to do it.
			isloading = true;
			RefreshComplete();
			return;
		}
		if(!MyApp.isNetworkConnected()){
			mToast(getString(R.string.no_net));
			isloading = true;
			RefreshComplete();
			return;
		}
		
		if(adapter!=null)
			adapter.setKeywrod(k);
		
	
		
		requestSearch(k);
	}
	@Override
	public void onDestroy() {
		// Cancelling by tag keeps late responses from touching views after the fragment is
		// destroyed.
		MyApp.getRequestQueue().cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		needReplace = true;
		page = 1;
		// Ignored while a request is pending, so rapid pulls cannot stack requests.
		if(isloading){
			isloading = false;
			startSearch();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page is left as the last successful parse set it, so this fetches the following page and
		// appends.
		needReplace = false;
		if(isloading){
			isloading = false;
			startSearch();
		}
	}
	
	private void mToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	private void mToast(int resId){
		
		mToast(getString(resId));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		List<UserSearch> list = adapter.getData();
		if(list == null){
			Log.e(TAG, "the adapter getData fail the data is null @line 224");
			return;
		} 
		// position includes the pull-to-refresh header row
		UserSearch userSearch = list.get(position-1);
		// postnum arrives as a string; users with zero or fewer posts get a toast instead of their
		// post list.
		if(Integer.parseInt(userSearch.getPostnum())<=0){
			mToast(R.string.has_no_post);
		}else{
			Intent intent = new Intent(getActivity(),SomeOnePostActivity.class);
			intent.putExtra("uid", userSearch.getUid());
			startActivity(intent);
		}
		
	}

	
}
