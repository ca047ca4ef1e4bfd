/*
 * Shows the logged-in user's circle (forum) list, or a login prompt when nobody is logged in. On
 * view creation it wires the views, adapter and pull-to-refresh callbacks, registers a receiver
 * for login and logout broadcasts, and fetches only if already logged in. Every fetch goes through
 * ServiceDataTask, which calls WebJyqService off the UI thread and then replaces the contents of
 * the shared mList in place and updates the count label. The receiver is registered with the host
 * activity in onViewCreated and unregistered in onDestroyView, so those two calls must stay
 * paired.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirThreadListActivity;
import com.welnenix.yangsheng.jiuyou.adapter.CircleListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class QuanziFragment  extends Fragment implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	private TextView mCircleNum;
	private CircleListAdapter mAdapter;
	/**
	 * The adapter holds this same instance, so results are copied in with clear/addAll followed by
	 * notifyDataSetChanged; reassigning the field would leave the adapter showing the old list.
	 */
	private ArrayList<ForumItem> mList;
	private LoadingBar mLoadingBar;
	/**
	 * Holds the most recent fetch; refreshContent cancels it before starting another, so only one
	 * task writes to mList at a time.
	 */
	private ServiceDataTask mServiceDataTask;
	
	private LinearLayout mUnLoginPage;
	private RelativeLayout mMainPage;
	private RelativeLayout mMoreCircle;
	private MessageReceiver mMessageReceiver;
	
	
	private RelativeLayout mFootView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jyq_quanzi, null);
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState ){
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initData uses mListView, mPullToRefreshListView and the
		// page layouts that it looks up.
		initView(view);
		initData();
		registerMessageReceiver();
		// Logged-out users get no fetch here; the LoginOK broadcast handled by MessageReceiver
		// starts the first load instead.
		if (MyApp.isLoginOK()) {
			loadMoreContent();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes registerMessageReceiver from onViewCreated; every created view registers exactly
		// one receiver.
		getActivity().unregisterReceiver(mMessageReceiver);
	}
	
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.jyq_my_circle_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mCircleNum = (TextView)view.findViewById(R.id.jyq_my_circle_text);
		
		mLoadingBar = (LoadingBar) view.findViewById(R.id.loadingbar);
		
		mUnLoginPage = (LinearLayout)view.findViewById(R.id.jyq_cir_noLogin);
		mMainPage = (RelativeLayout)view.findViewById(R.id.jyq_cir_Login);
		
		mMoreCircle = (RelativeLayout)view.findViewById(R.id.jyq_all_circle_layout_more);
		
		
		// Footer row that opens the full circle screen; it is added here, before initData calls
		// setAdapter, which older ListView versions require.
		mFootView = (RelativeLayout)getActivity().getLayoutInflater().inflate(
			R.layout.jyq_cir_more, null);
		mFootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), JyqCirActivity.class));
				
			}
		});
		
		mListView.addFooterView(mFootView);
		
	}
	
	private void initData() {

		mAdapter = new CircleListAdapter(getActivity());
		mList = new ArrayList<ForumItem>();
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new ForumItemClickListener());
		
		// Pulling in either direction funnels into refreshContent, differing only in the isMore
		// flag.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				loadMoreContent();
			}
		});
		
		showPageByIsLogin();
		
		mUnLoginPage.setOnClickListener(this);
		mMoreCircle.setOnClickListener(this);
	}

	protected void loadMoreContent() {
		refreshContent(true);
	}

	protected void refreshContent() {
		refreshContent(false);
	}
	
	private void refreshContent(boolean isMore) {
		if (null != mServiceDataTask) {
			// A cancelled AsyncTask does not get onPostExecute, so a stale result cannot overwrite
			// a newer one.
			mServiceDataTask.cancel(true);
		}
		
		mServiceDataTask = new ServiceDataTask(isMore);
		mServiceDataTask.execute();
	}
	
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ForumItem>> {
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean loadMore) {
			mbLoadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingBar.show();
		}

		@Override
		protected ArrayList<ForumItem> doInBackground(Void... params) {
			ArrayList<ForumItem> list = new ArrayList<ForumItem>();
			
			// Page 0 is requested whatever mbLoadMore holds, so pull-up and pull-down both fetch
			// the same first page and replace the list.
			list = getForumList(0);
			
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ForumItem> list) {
			mLoadingBar.hide();
			
			// A null or empty result keeps the current rows and only stops the refresh spinner.
			if (null == list || list.isEmpty()) {
				Log.e(getClass().getSimpleName(), "no data");
				mPullToRefreshListView.onRefreshComplete();
				return ;
			}
			
			mPullToRefreshListView.setHasMoreData(false);
			// getResources throws once the fragment is detached, hence the isAdded check; with 3
			// items the label reads the my_circle string followed by "(3)".
			if (isAdded()) {
				mCircleNum.setText(getResources().getString(R.string.my_circle) + "(" + list.size() + ")");				
			} else {
				Log.e("QuanziFragment->ServiceDataTask->onPostExecute", "not attach to Activity !");
			}
			
			mList.clear();
			mList.addAll(list);
			

			mAdapter.notifyDataSetChanged();
			
			mPullToRefreshListView.onRefreshComplete();
			
			super.onPostExecute(list);
		}
	}
	
	private void showPageByIsLogin() {
		if (MyApp.isLoginOK()) {
			mMainPage.setVisibility(View.VISIBLE);
			mUnLoginPage.setVisibility(View.GONE);
		} else {
			mMainPage.setVisibility(View.GONE);
			mUnLoginPage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {
		case R.id.jyq_cir_noLogin:
			Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.jyq_all_circle_layout_more:
			Intent intent = new Intent(getActivity(),JyqCirActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("welnenix.yangsheng.LoginOK")) {
				showPageByIsLogin();
				// Loading only when the list is empty stops a repeated LoginOK broadcast from
				// refetching rows already shown.
				if (mList == null || mList.isEmpty()) {
					loadMoreContent();
				}

			} else if (intent.getAction().equals("welnenix.yangsheng.Logout")) {
				showPageByIsLogin();
				// Logout empties the shared list in place so the adapter drops the previous user's
				// circles.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
			}

		}
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("welnenix.yangsheng.LoginOK");
		filter.addAction("welnenix.yangsheng.Logout");
		getActivity().registerReceiver(mMessageReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public ArrayList<ForumItem> getForumList(int page) {
		ArrayList<ForumItem> list = new ArrayList<ForumItem>();
		
		try {
			// Uses the logged-in user's name. Only UnknownHostException is caught here, and in
			// that case the empty list is returned, which onPostExecute treats as no data.
			list = WebJyqService.getForumItem(MyApp.sUserInfo.mUsername, page);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	private final class ForumItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			// getItemAtPosition accounts for header and footer rows, which have no backing item
			// and give null, so those clicks fall through the check below.
			ForumItem item = (ForumItem) listView.getItemAtPosition(position);
			if (null != item) {
				Intent intent = new Intent(getActivity(), JyqCirThreadListActivity.class);
				intent.putExtra("name", item.getName());
				intent.putExtra("fid", item.getId());
				
				startActivity(intent);
			}
		}
		
	}
}
