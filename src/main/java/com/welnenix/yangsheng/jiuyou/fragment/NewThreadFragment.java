/*
 * Shows a paged list of new forum threads in a pull-to-refresh list: pulling down reloads page 1
 * and replaces the list, while pulling up fetches the next page and appends it. Each load runs in
 * a ServiceDataTask, which moves mCurrentPageNo on the UI thread, fetches through WebJyqService
 * off it, and merges the results into mList, the list shared with the adapter. Tapping an item
 * opens its detail screen. Long-pressing an item hands it to ThreadLongItemClickUtil, and the item
 * is removed from mList once deletion succeeds.
 */
package com.welnenix.yangsheng.jiuyou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadNewListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.OnDeleteListener;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadLongItemClickUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class NewThreadFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Backing list shared by reference with mAdapter; every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ThreadItem> mList;
	private ThreadNewListAdapter mAdapter;
	private LoadingBar mLoadingBar;
	/**
	 * Page last requested: set to 1 by a refresh and raised by one per load-more, so 0 means
	 * nothing has been requested yet.
	 */
	public int mCurrentPageNo = 0;
	/**
	 * Expected items per page; a shorter page is taken as the last one.
	 */
	public static final int PAGE_SIZE = 10;
	private ServiceDataTask mServiceDataTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jyq_new, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mLoadingBar = (LoadingBar) view.findViewById(R.id.loadingbar);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.new_thread_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
			}
		});
		mList = new ArrayList<ThreadItem>();
		mAdapter = new ThreadNewListAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		refreshContent();
	}
	
	protected void refreshContent(){
		refreshContent(false);
	}
	
	protected void loadMoreContent(){
		refreshContent(true);
		
	}
	
	private void refreshContent(boolean loadMore){
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower older
		// response cannot overwrite the list loaded by the newer task.
		if(null != mServiceDataTask) {
			mServiceDataTask.cancel(true);
		}

		mServiceDataTask = new ServiceDataTask(loadMore);
		mServiceDataTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * An UnknownHostException is logged and an empty list is returned, which onPostExecute treats
	 * as "no data".
	 */
	private ArrayList<ThreadItem> getNewThreads(int page) {
		ArrayList<ThreadItem> result = new ArrayList<ThreadItem>();
		try {
			result = WebJyqService.getNewThreadItem(page);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list position is offset by one for the pull-to-refresh header
		ThreadItem thread = mList.get(position - 1);
		Intent intent = new Intent(getActivity(), JyqThreadInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("thread", thread);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ThreadItem>>{
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean loadMore) {
			super();
			mbLoadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingBar.show();
			// The page number changes here on the UI thread before doInBackground reads it; e.g.
			// after pages 1 and 2 a pull-up requests page 3, while a pull-down resets it to 1.
			if(mbLoadMore) {
				mCurrentPageNo += 1;
			} else {
				mCurrentPageNo = 1;
			}
		}
		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			ArrayList<ThreadItem> jsObj = new ArrayList<ThreadItem>();
			jsObj = getNewThreads(mCurrentPageNo);
				
			return jsObj;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ThreadItem> result) {
			mLoadingBar.hide();
			if (null != result && !result.isEmpty()) {
				// With PAGE_SIZE 10, a page of 7 items turns off further pull-up, while exactly 10
				// items keeps it on.
				if (result.size() < PAGE_SIZE) {
					mPullToRefreshListView.setHasMoreData(false);
				} else {
					mPullToRefreshListView.setHasMoreData(true);
				}
				// A refresh replaces the whole list, while a load-more appends to it.
				if (mbLoadMore) {
					mList.addAll(result);
				} else {
					mList.clear();
					mList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			} else {
				// Undoes the increment from onPreExecute, so the next pull-up asks for the same
				// page again; after an empty refresh the old list stays on screen.
				if (mbLoadMore) {
					mCurrentPageNo -= 1;
				}
				mPullToRefreshListView.onRefreshComplete();
				Log.e(getClass().getSimpleName(), "no data");
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Uses the same header offset as onItemClick; position is final so the delete callback can
		// later remove that same entry.
		ThreadItem itemData = mList.get(position-1);
		ThreadLongItemClickUtil.hanlderLongClick(itemData, getActivity(), new OnDeleteListener() {

			@Override
			public void onSuccess() {
				Toast.makeText(getActivity(), R.string.delete_success,Toast.LENGTH_SHORT).show();
				mList.remove(position - 1);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				Toast.makeText(getActivity(), R.string.delete_error,Toast.LENGTH_SHORT).show();
			}

		});
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

}
