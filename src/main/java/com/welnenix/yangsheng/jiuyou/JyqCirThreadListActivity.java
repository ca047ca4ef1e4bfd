/*
 * Shows the threads of one forum, picked by the "fid" intent extra, under three tabs: all, digest
 * and hot. Tab buttons, pull-down and pull-up all call refreshContent(boolean), which cancels any
 * running ServiceDataTask and starts a new one. That task fetches the current tab's page off the
 * UI thread through getThreadListByFid, then fills mThreadItems, the list shared with the adapter,
 * and ends with endDoTask. A long press offers copying the title, and deleting it when the user is
 * the poster; deletion runs on a worker thread and reports back through mHandler, which refreshes
 * on success.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.JDFStatService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据Fid查看下面的主题列表
 */
public class JyqCirThreadListActivity extends StatisticsActivity implements OnItemLongClickListener {

	private final String mTag = "AZQ";

	private PullToRefreshListView mPullListView;

	private ListView mListView;

	private ServiceDataTask mServiceDataTask;

	/**
	 * Each first-load flag is cleared by the first task started for its tab, so the loading bar
	 * shows at most once per tab; later loads rely only on the pull-to-refresh indicator.
	 */
	private boolean isFirstLoadALL = true;// 是否是第一次加载全部的，刚进入页面的时候

	private boolean isFirstLoadHOT = true;// 是否是第一次加载热门的，刚进入页面的时候

	private boolean isFirstLoadBEST = true;// 是否是第一次加载精华的，刚进入页面的时候

	private ThreadListAdapter mThreadListAdapter;

	/**
	 * The same instance is handed to the adapter in initView and again in updateThreadList, and
	 * onPostExecute clears or appends to it for whichever tab is current, so it holds the rows of
	 * the visible tab.
	 */
	private ArrayList<ThreadItem> mThreadItems = new ArrayList<ThreadItem>();// 分类列表

	/**
	 * The per-tab lists are cleared and appended in step with mThreadItems whenever their own tab
	 * loads.
	 */
	private ArrayList<ThreadItem> mAllThreadItems = new ArrayList<ThreadItem>();// 全部的列表

	private ArrayList<ThreadItem> mDigestThreadItems = new ArrayList<ThreadItem>();// 精华的列表

	private ArrayList<ThreadItem> mHotThreadItems = new ArrayList<ThreadItem>();// 热门的列表

	/**
	 * These codes are the values of mCurrentType and are also passed to getThreadListByFid to
	 * choose the service call.
	 */
	private final int mThreadTypeAll = 0;// 全部的列表

	private final int mThreadTypeDigest = 1;// 精华的列表

	private final int mThreadTypeHot = 2;// 热门的列表

	/**
	 * Page counters are 1-based: a refresh resets to 1, and a load-more increments before fetching
	 * and rolls back if the fetch returns null, empty or throws. For example, at page 2 a
	 * load-more tries 3, gets no rows and returns to 2, so the next pull-up retries page 3.
	 */
	private int mPageAll = 1;// 全部的页数

	private int mPageDigest = 1;// 精华的页数

	private int mPageHot = 1;// 热门的页数

	private int mCurrentType = 0;// 初始化当前类型是全部

	private Button mAllButton;

	private Button mDigestButton;

	private Button mHotButton;

	private TextView mTitleTextView;

	private int mfid = 0;

	private String mfnameString = null;

	private TextView mSendTextView;

	private Button back;

	private LoadingBar mLoadingBar;

	PopupWindow popupWindow;

	/**
	 * Request code for the compose screen, checked in onActivityResult.
	 */
	private final int JYQ_SAND_THREAD = 0;

	/**
	 * Result codes posted by the worker thread in delThread to mHandler.
	 */
	protected static final int DEL_OK = 0; // 删除贴子完成

	protected static final int DEL_FAIL = 1; // 删除贴子失败

	/**
	 * Built during activity construction, so it runs handleMessage on the main thread, where the
	 * Toast and list work must happen. DEL_OK reloads the current tab from page one, which drops
	 * the deleted thread from the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case DEL_OK:
				Toast.makeText(getBaseContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
				refreshContent();
				break;

			case DEL_FAIL:
				Toast.makeText(getBaseContext(), R.string.delete_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.activity_jyq_cir_threadlist);
		// Falls back to fid 2 when the extra is absent; the name has no fallback and goes straight
		// into the title.
		mfid = intent.getIntExtra("fid", 2);
		mfnameString = intent.getStringExtra("name");
		initView();
		// mCurrentType still holds its initial value here, so the adapter starts in all-list mode,
		// matching the first load below.
		if (mCurrentType == mThreadTypeAll) {
			mThreadListAdapter.setAdapterForAll(true);
		} else {
			mThreadListAdapter.setAdapterForAll(false);
		}
		// First load of the all tab; isFirstLoadALL makes this one show the loading bar.
		refreshContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	/**
	 * 初始化各项控件
	 */
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.tv_jiuyouquan_title);
		mTitleTextView.setText(mfnameString);
		mAllButton = (Button) findViewById(R.id.jyq_thread_all);// 分类 -全部
		mAllButton.setOnClickListener(new ThreadButtonOnClick());
		mDigestButton = (Button) findViewById(R.id.jyq_thread_digest);// 分类 - 精华
		mDigestButton.setOnClickListener(new ThreadButtonOnClick());
		mHotButton = (Button) findViewById(R.id.jyq_thread_hot);// 分类 - 热门
		mHotButton.setOnClickListener(new ThreadButtonOnClick());
		mPullListView = (PullToRefreshListView) findViewById(R.id.jyq_forum_thread_list);
		mThreadListAdapter = new ThreadListAdapter(this);
		mListView = mPullListView.getRefreshableView();
		// Giving the adapter mThreadItems itself lets onPostExecute change the shown rows by
		// mutating this list.
		mThreadListAdapter.setList(mThreadItems);
		mListView.setAdapter(mThreadListAdapter);
		mPullListView.setOnRefreshListener(new OnRefreshListenerJyqThread());
		mListView.setOnItemClickListener(new ThreadItemClickListener());
		mListView.setOnItemLongClickListener(this);

		mSendTextView = (TextView) findViewById(R.id.tv_jiuyouquan_send);
		mSendTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Without a login the user is sent to LoginActivity; otherwise the compose screen
				// is opened for a result so a successful post can trigger a refresh.
				if (!MyApp.isLoginOK()) {

					Intent intent = new Intent(JyqCirThreadListActivity.this, LoginActivity.class);
					JyqCirThreadListActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent(getBaseContext(), JyqSendThreadActivity.class);
					intent.putExtra("fid", mfid);
					intent.putExtra("circle", mfnameString);
					JyqCirThreadListActivity.this.startActivityForResult(intent, JYQ_SAND_THREAD);
				}
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JyqCirThreadListActivity.this.finish();

			}
		});

		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
	}

	private class ThreadButtonOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			int buttonId = v.getId();
			// Re-enabled before any tab check, so a tab that earlier hit its last page can page
			// again; clicking the tab already shown changes nothing else.
			mPullListView.setHasMoreData(true);

			if (buttonId == R.id.jyq_thread_all) {// 全部
				if (mCurrentType != mThreadTypeAll) {
					// The selected tab's text turns white and the other two take the menu colour.
					mAllButton.setTextColor(Color.parseColor("#FFFFFF"));
					mDigestButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mHotButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mCurrentType = mThreadTypeAll;
					mThreadListAdapter.setAdapterForAll(true);
					refreshContent();
				}
			} else if (buttonId == R.id.jyq_thread_digest) {// 精华
				if (mThreadTypeDigest != mCurrentType) {
					mAllButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mDigestButton.setTextColor(Color.parseColor("#FFFFFF"));
					mHotButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mCurrentType = mThreadTypeDigest;
					mThreadListAdapter.setAdapterForAll(false);
					refreshContent();
				}
			} else if (buttonId == R.id.jyq_thread_hot) {// 热门
				if (mThreadTypeHot != mCurrentType) {
					mAllButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mDigestButton.setTextColor(getResources().getColor(R.color.jyq_mune_two));
					mHotButton.setTextColor(Color.parseColor("#FFFFFF"));
					mCurrentType = mThreadTypeHot;
					mThreadListAdapter.setAdapterForAll(false);
					refreshContent();
				}
			}

		}
	}

	/**
	 * 刷新主题列表
	 */
	private void refreshContent() {
		refreshContent(false);
	}

	/**
	 * 加载下一页主题，追加到当前列表
	 */
	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * 刷新或加载更多主题
	 * 
	 * @param bLoadMore
	 *            是否为加载更多
	 */
	private void refreshContent(boolean bLoadMore) {

		// A cancelled AsyncTask does not get onPostExecute, so only the newest task writes into
		// mThreadItems; this also drops an in-flight page when the user switches tabs.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}

		mServiceDataTask = new ServiceDataTask(bLoadMore);
		mServiceDataTask.execute();
	}

	private class OnRefreshListenerJyqThread implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshContent();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreContent();
		}

	}

	/**
	 * 用来加载数据的工具类
	 */
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ThreadItem>> {
		/**
		 * Fixed at construction: true appends the next page, false reloads from page one.
		 */
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean bLoadMore) {
			mbLoadMore = bLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh refresh of digest or hot turns paging back on; the all tab is left unchanged
			// here.
			if (!mbLoadMore && mCurrentType != mThreadTypeAll) {
				mPullListView.setHasMoreData(true);
			}
			if (mCurrentType == mThreadTypeAll && isFirstLoadALL) {
				isFirstLoadALL = false;
				mLoadingBar.show();

			} else if (mCurrentType == mThreadTypeDigest && isFirstLoadBEST) {
				isFirstLoadBEST = false;
				mLoadingBar.show();
			} else if (mCurrentType == mThreadTypeHot && isFirstLoadHOT) {
				isFirstLoadHOT = false;
				mLoadingBar.show();
			}
		}

		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			// Stays null if mCurrentType matches none of the three types, and onPostExecute then
			// treats it as the end of the data.
			ArrayList<ThreadItem> resultList = null;
			if (mCurrentType == mThreadTypeAll)// 全部的
			{
				try {
					if (!mbLoadMore)
						mPageAll = 1;
					else
						mPageAll++;
					resultList = (ArrayList<ThreadItem>) getThreadListByFid(mCurrentType, mPageAll);
					if (mbLoadMore && (null == resultList || resultList.size() == 0)) {
						mPageAll--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mbLoadMore)
						mPageAll--;
				}
			} else if (mCurrentType == mThreadTypeDigest)// 精华的
			{
				try {
					if (!mbLoadMore)
						mPageDigest = 1;
					else
						mPageDigest++;
					resultList = (ArrayList<ThreadItem>) getThreadListByFid(mThreadTypeDigest, mPageDigest);
					if (mbLoadMore && (null == resultList || resultList.size() == 0)) {
						mPageDigest--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mbLoadMore)
						mPageDigest--;
				}
			} else if (mCurrentType == mThreadTypeHot)// 热门的
			{
				try {
					if (!mbLoadMore)
						mPageHot = 1;
					else
						mPageHot++;
					resultList = (ArrayList<ThreadItem>) getThreadListByFid(mThreadTypeHot, mPageHot);
					if (mbLoadMore && (null == resultList || resultList.size() == 0)) {
						mPageHot--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mbLoadMore)
						mPageHot--;
				}
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(ArrayList<ThreadItem> result) {
			// Fewer than 10 rows is taken as the last page. For example, 7 rows or a null result
			// turn pull-up loading off, while exactly 10 leaves it on.
			if (null == result || result.size() < 10)// 小于10其实就已经到底了
			{
				mPullListView.setHasMoreData(false);
			}

			if (mCurrentType == mThreadTypeAll)// 全部的
			{
				// A null result leaves the current rows in place, but the list is still re-sent
				// and the refresh indicator is still ended.
				if (result != null) {
					if (!mbLoadMore) {

						mThreadItems.clear();
						mAllThreadItems.clear();

					}
					mThreadItems.addAll(result);
					mAllThreadItems.addAll(result);
				}

				updateThreadList(mThreadItems);
			} else if (mCurrentType == mThreadTypeDigest)// 精华的
			{
				if (result != null) {
					if (!mbLoadMore) {

						mThreadItems.clear();
						mDigestThreadItems.clear();

					}
					mThreadItems.addAll(result);
					mDigestThreadItems.addAll(result);
				}
				updateThreadList(mThreadItems);
			} else if (mCurrentType == mThreadTypeHot)// 热门的
			{
				if (result != null) {
					if (!mbLoadMore) {

						mThreadItems.clear();
						mHotThreadItems.clear();

					}
					mThreadItems.addAll(result);
					mHotThreadItems.addAll(result);
					// Any non-null hot result turns paging off, since the hot fetch in
					// getThreadListByFid takes no page number.
					mPullListView.setHasMoreData(false);
				}
				updateThreadList(mThreadItems);
			}
			// Hides the loading bar, stops the pull indicator and clears the task reference, so
			// the next refreshContent has no finished task to cancel.
			endDoTask();
			super.onPostExecute(result);

		}
	}

	/**
	 * 获取某个分类下的主题列表
	 * 
	 * @param type
	 *            列表类型（全部、精华、热门）
	 * @param page
	 *            所在页面
	 * @return
	 */
	public List<ThreadItem> getThreadListByFid(int type, int page) {
		// Hot ignores the page argument; digest and all pass the page with the flag set to true or
		// false. An UnknownHostException is caught here and yields null, while other exceptions
		// reach the catch blocks in doInBackground.
		ArrayList<ThreadItem> mThreadList = null;
		try {
			if (mThreadTypeHot == type)// 热门的
				mThreadList = WebJyqService.getHotThreadItem(mfid);
			else if (mThreadTypeDigest == type)// 精华的
			{
				mThreadList = WebJyqService.getThreadItemByFid(mfid, page, true);
			} else
				mThreadList = WebJyqService.getThreadItemByFid(mfid, page, false);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return mThreadList;
	}

	/**
	 * 更新主题列表数据
	 */
	public void updateThreadList(ArrayList<ThreadItem> list) {
		// Re-sends the shared list to the adapter after each load.
		mThreadListAdapter.setList(list);
	}

	/**
	 * 任务结束
	 */
	public void endDoTask() {
		mLoadingBar.hide();
		mPullListView.onRefreshComplete();
		mServiceDataTask = null;
	}

	/**
	 * item的点击事件
	 */
	private final class ThreadItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			ListView listView = (ListView) parent;
			// The row is looked up through the ListView, not mThreadItems, and a null item, such
			// as one from a non-data row, starts nothing.
			ThreadItem item = (ThreadItem) listView.getItemAtPosition(position);

			if (item != null) {
				Intent intent = new Intent(getBaseContext(), JyqThreadInfoActivity.class);
				Bundle bundle = new Bundle();// 传递对象
				bundle.putSerializable("thread", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}

	/**
	 * Builds a focusable 200 by 300 popup; touching its content dismisses it and clears the field,
	 * and returning false lets the touch go on to the views.
	 */
	protected void initPopuptWindow() {
		View view = getLayoutInflater().inflate(R.layout.jyq_pup_menu, null, false);
		popupWindow = new PopupWindow(view, 200, 300, true);

		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Dismisses a popup that exists; otherwise builds a new one without showing it.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one to index mThreadItems, so position 1 maps to
		// the first thread.
		final ThreadItem threadItem = mThreadItems.get(position - 1);

		String[] items = null;

		// Delete is offered only when the logged-in username equals the poster's, which gives
		// three entries; otherwise there are two, so index 1 means cancel.
		if (MyApp.isLoginOK() && (MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())))// 如果当前用户信息与发贴人相同
			items = new String[] { getResources().getString(R.string.copy), getResources().getString(R.string.delete),
					getResources().getString(R.string.cancel) };
		else
			items = new String[] { getResources().getString(R.string.copy), getResources().getString(R.string.cancel) };

		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index of the tapped entry in items.
				if (0 == which)// copy 内容到黏贴板
				{
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(threadItem.getTitle());
					Toast.makeText(
							getBaseContext(),
							getResources().getString(R.string.copy_success) + threadItem.getTitle(),
							Toast.LENGTH_SHORT).show();
				} else if (1 == which) {
					// 需要对没有登陆和没有该贴子的权限进行判断，
					if (MyApp.isLoginOK() && (MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())))
						delThread(threadItem.getId(), threadItem.getFid());
					else
						dialog.dismiss();
				} else {
					dialog.dismiss();
				}

			}
		}).create().show();

		// Returning true consumes the long press, so the item click that opens the thread does not
		// also fire.
		return true;

	}

	/**
	 * 删除贴子
	 * 
	 * @param tid
	 *            贴子的id
	 * @param fid
	 *            圈子的id
	 */
	public void delThread(final int tid, final int fid) {
		// The network call runs on a plain thread; an UnknownHostException leaves success false,
		// so it is reported as DEL_FAIL.
		new Thread() {

			@Override
			public void run() {
				boolean success = false;

				try {
					success = WebJyqService.delThread(tid, fid, MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if (success) {
					msg.what = DEL_OK;
				} else {
					msg.what = DEL_FAIL;
				}
				mHandler.sendMessage(msg);
			}

		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK from the compose screen refreshes; a cancelled compose leaves the list
		// as it is.
		if (requestCode == JYQ_SAND_THREAD && RESULT_OK == resultCode) {

			refreshContent();
		}
	}

}
