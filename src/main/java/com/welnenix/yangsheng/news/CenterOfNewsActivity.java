/*
 * Shows a pull-to-refresh news list with a looping header of top news above it. loadData fetches
 * on a background thread and posts the result to a Handler built in initView, which updates the
 * adapter, header and list state on the main thread. A refresh replaces the list with page 0, a
 * load-more appends the next page, and type 1 fetches top news for the header. The flag mbLoadMore
 * and the counter mCurrentPageNo are set by the list listeners and read by the worker threads.
 * Tapping a header slide opens WeChat, a product page or a web view, depending on its link.
 */
package com.welnenix.yangsheng.news;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.view.LoopViewPager;
import com.welnenix.yangsheng.v2.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.JDFStatService;
import com.utils.UriUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CenterOfNewsActivity extends Base2Activity {

	private static final String TAG = "NewsActivity";
	public static final String KEY_ROWID = "id";
	public static final String KEY_ACTION_URL = "action_url";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_HEADIMG_URL = "headimg_url";
	public static final String KEY_LINK_URL = "link_url";
	public static final String KEY_TAG = "tag";
	public static final String READ_TAG = "read";
	public static final String NOREAD_TAG = "noread";
	public static final String MAX_NEWS_NO = "max_news_no";
	public static final String LATEST_NEWS_NO = "latest_news_no";
	public static final String NEWS_PREFERENCES = "news_perferences";
	public static final String NORMAL_NEWS = "normal_news";
	public static final String TOP_NEWS = "top_news";
	public static final String wxAppId = "YOUR_WX_APP_ID";

	/**
	 * Message codes that tell the Handler in initView which of the three result kinds loadData is
	 * delivering.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int READ_TOPNEWS_FINISH = 12;
	private ImageView mTopImageView;
	private LoopViewPager mHeader;

	/**
	 * Set by the refresh and load-more listeners just before loadData runs. The worker thread
	 * reads it to choose the page step and the message code.
	 */
	private boolean mbLoadMore;
	private Pull2RefreshListView _ListView;
	private List<NewsEntry> mList = new LinkedList<NewsEntry>();
	private NewsEntryAdapter _Adapter;
	/**
	 * Static reference set in onCreate and cleared in onDestroy, but only while it still points to
	 * this instance.
	 */
	private static Context sContext;
	private NewsEntry mTopNewsEntry;
	private File cache;
	private IWXAPI wxApi;
	private String mHost;
	private String mChannel;
	/**
	 * Index of the last requested list page, and -1 before any list load. Refresh sets it to 0 and
	 * load-more steps it forward.
	 */
	private int mCurrentPageNo = -1;
	private UserActionCollectionUtils action;
	private NewsHeaderAdapter mHeaderAdapter;
	/**
	 * Backing list shared with mHeaderAdapter. The Handler changes it in place and then reattaches
	 * the adapter.
	 */
	private ArrayList<NewsEntry> mHeaderNews;
	
	

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView2(R.layout.center_of_news);
		setCaption(R.string.centerofnews);
		
		action = new UserActionCollectionUtils(this, "zixun");
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Extras are read as Serializable and cast, so a non-String value under these keys
			// throws ClassCastException.
			mHost = (String) b.getSerializable("Host");
			mChannel = (String) b.getSerializable("AppChannel");
		}

		// Image cache directory, created if missing. It must exist before initView, which hands it
		// to the list adapter and the image loader.
		cache = new File(Environment.getExternalStorageDirectory(),
				"welnenix/csnewscache");
		if (!cache.exists())
			cache.mkdirs();
		
		initView();

		Button btnReturn = (Button) findViewById2(R.id.id_btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		mList.clear();
		_ListView = (Pull2RefreshListView) findViewById2(R.id.mListView);

		_Adapter = new NewsEntryAdapter(this, mList, cache, _ListView);

		_ListView.setLabel("List");
		_ListView.setAdapter(_Adapter);

		final Handler _Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:

					// LOAD_DATA_FINISH appends a page. onLoadMoreComplete runs even when the
					// result is null, so the footer leaves its loading state.
					if (_Adapter != null && msg.obj != null) {
						_Adapter.getList().addAll((LinkedList<NewsEntry>) msg.obj);
						_Adapter.notifyDataSetChanged();
					}

					_ListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:

					// A refresh replaces the whole list. It saves the newest entry's id under
					// LATEST_NEWS_NO only for a non-empty page 0.
					if (_Adapter != null && msg.obj != null) {
						_Adapter.getList().clear();
						_Adapter.getList().addAll(
								0, (LinkedList<NewsEntry>) msg.obj);
						_Adapter.notifyDataSetChanged();

						if (mCurrentPageNo == 0
								&& !((LinkedList<NewsEntry>) msg.obj).isEmpty()) {
							NewsEntry entry = ((LinkedList<NewsEntry>) msg.obj).get(0);
							WebDatasCache webDatasCache = WebDatasCache
									.getInstance(null);
							webDatasCache.setCacheDataInt(LATEST_NEWS_NO,
									entry.getId());
						}
					}
					_ListView.onRefreshComplete();
					break;
				// The first top entry becomes mTopNewsEntry, and its image is loaded into the top
				// view only when it has a link.
				case READ_TOPNEWS_FINISH:
					mTopNewsEntry = null;
					LinkedList<NewsEntry> topNewEntry = (LinkedList<NewsEntry>) msg.obj;

					if (topNewEntry != null && !topNewEntry.isEmpty()) {
						mTopNewsEntry = topNewEntry.get(0);
						if (mTopNewsEntry.getLinkUrl().length() > 0) {
							new AsyncLoadImage(
									_ListView.getTopImageView(),
									mTopNewsEntry.getHeadImgUrl(),
									cache, null);
						}

					} else {
						_ListView.getTopImageView().setBackgroundResource(
								R.drawable.topimg);
					}
					_Adapter.notifyDataSetChanged();
					
					// A non-empty result stops the pager, swaps in the new slides and restarts it.
					// An empty one keeps any slides already showing, and that break also skips
					// onLoadMoreComplete below.
					if (topNewEntry != null && !topNewEntry.isEmpty()){
						mTopImageView.setVisibility(View.GONE);
						mHeader.setVisibility(View.VISIBLE);
						mHeader.stop();
						mHeader.clearDots();
						mHeaderNews.clear();
						mHeaderNews.addAll(topNewEntry);
						mHeader.setAdater(mHeaderAdapter);
						mHeader.start();
					} else {
						// keep the slides already shown
						if (mHeaderNews.size() > 0) {
							break;
						}
						mTopImageView.setVisibility(View.VISIBLE);
						mHeader.setVisibility(View.GONE);
						mTopImageView.setImageResource(R.drawable.topimg);
					}
					_ListView.onLoadMoreComplete();
					break;
				}
			}
		};

		_ListView.setOnRefreshListener(new Pull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				mbLoadMore = false;

				// Both loads start separate threads, so the list and header results can arrive in
				// either order.
				loadData(0, _Handler);

				// After Refresh Top News
				loadData(1, _Handler);
			}
		});

		_ListView.setOnLoadListener(new Pull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				mbLoadMore = true;
				loadData(0, _Handler);
			}
		});

		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "click position:" + position);
				NewsEntry entry = (NewsEntry) parent.getAdapter().getItem(
						position);
				if (entry.getTag().equals(NOREAD_TAG)) {
					entry.setTag(READ_TAG);
					// The offset by one treats the list view's positions as counting one row ahead
					// of the data, so tapping position 3 marks list index 2.
					_Adapter.getList().get(position - 1).setTag(READ_TAG);
					_Adapter.notifyDataSetChanged();
				}
				if (entry.getLinkUrl().length() > 0) {
					Intent intent = new Intent();
					intent.setClass(CenterOfNewsActivity.this,
							WebViewActivity.class);
					intent.putExtra(getPackageName(), entry);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_tran_in,
							R.anim.activity_tran_out);
				}
			}
		});

		final DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width = metric.widthPixels;
		final int height = metric.heightPixels;

		// The header height is 11/24 of the screen width, capped at the screen height. For
		// example, a width of 1080 gives 495 px.
		final int header_h = width * 11 / 24;
		final int v;
		if (header_h < height) {
			v = header_h;
		} else {
			v = height;
		}

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, v);

		mHeader = _ListView.getLoopViewPager();
		mHeader.setLayoutParams(lp);
		
		mTopImageView = _ListView.getTopImageView();
		mTopImageView.setLayoutParams(lp);
		
		mHeaderNews = new ArrayList<NewsEntry>();
		mHeaderAdapter = new NewsHeaderAdapter(getBaseContext(), mHeaderNews);
		mHeaderAdapter.setOnItemImageClickListener(new NewsHeaderAdapter.OnItemImageClickListener() {
			
			@Override
			public void onImageClick(int position, List<NewsEntry> adVec) {
				viewPagerClick(position);
			}
		});
		mHeader.setAdater(mHeaderAdapter);
		
		mTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(1, _Handler);
			}
		});

		// Only top news is requested here. List pages come through the refresh and load-more
		// listeners.
		loadData(1, _Handler);

		_ListView.setCanLoadMore(true);
		_ListView.setCanRefresh(true);
		_ListView.setAutoLoadMore(true);
		_ListView.setMoveToFirstItemAfterRefresh(true);
		_ListView.setDoRefreshOnUIChanged(true);
		_ListView.setDoRefreshOnUIChanged(true);
	}
	
	/**
	 * A link of "weixin" optionally reports action_url and then opens WeChat. An http(s) link with
	 * type=app opens product details by shopid, and any other http(s) link opens the web view with
	 * collecting enabled. Any other link does nothing.
	 */
	private void viewPagerClick(int position) {
		NewsEntry entry = mHeaderNews.get(position);
		String url = entry.getLinkUrl();
		Log.d("NewsActivity", url);
		if (url != null && url.equals("weixin")) {
			if (!TextUtils.isEmpty(entry.getAction_url()))
				fentchActionUrl(entry.getAction_url());
			openWeiXin();
		} else if (isHttpUrl(url)) {
			Map<String, String> param = UriUtil.parseArgs(url);
			if ("app".equalsIgnoreCase(param.get("type"))) {
				showProductDetails(param.get("shopid"), url);
			} else {
				Intent intent = new Intent();
				intent.setClass(CenterOfNewsActivity.this,
						WebViewActivity.class);
				intent.putExtra(getPackageName(), entry);
				intent.putExtra(WebViewActivity.COLLECT_KEY, true);
				startActivity(intent);
			}
			
			overridePendingTransition(R.anim.zzzoomin,
					R.anim.zzzoomout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		// Collection starts in onResume and is reported in onStop.
		action.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		action.stopAndReport();
	}

	/**
	 * Returns without starting anything when either the shop id or the link is empty.
	 */
	private void showProductDetails(String shopid, String linkUrl) {
		if (TextUtils.isEmpty(shopid) || TextUtils.isEmpty(linkUrl))
			return;

		Intent intent = new Intent(this, ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(linkUrl);
		product.setId(shopid);
		intent.putExtra("product", product);
		intent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
		startActivity(intent);
	}

	/**
	 * Sends the request off the main thread. An UnknownHostException is printed and dropped.
	 */
	private void fentchActionUrl(final String action_url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					WebUserService.collectAction(action_url);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * If WeChat cannot be opened, shows a toast and leaves the clipboard unchanged. On success it
	 * copies a fixed text to the clipboard.
	 */
	private void openWeiXin() {
		wxApi = WXAPIFactory.createWXAPI(CenterOfNewsActivity.this, wxAppId,
				false);
		if (!wxApi.openWXApp()) {
			Toast.makeText(this,
					getResources().getString(R.string.noinstall_weixin),
					Toast.LENGTH_SHORT).show();
			return;
		}
				
		ClipboardManager cmb = (ClipboardManager) getApplication()
				.getSystemService(getApplication().CLIPBOARD_SERVICE);
		cmb.setText("welnenix");
	}

	@Override
	protected void onDestroy() {
		if (sContext == this) {
			sContext = null;
		}
		super.onDestroy();
	}

	/**
	 * Type 0 loads a list page and type 1 loads top news. Any other type fetches nothing and posts
	 * READ_TOPNEWS_FINISH with null.
	 */
	public void loadData(final int type, final Handler resultHandler) {

		new Thread() {
			public void run() {
				List<NewsEntry> entryVec = null;
				if (type == 0) {
					// when refresh, check if have update news
					if (!mbLoadMore) {
						mCurrentPageNo = 0;
					} else {
						mCurrentPageNo++;
					}

					try {
						// Fetch data from Web
						entryVec = WebInfoService.readInfoPage(
								getBaseContext(), NORMAL_NEWS, mCurrentPageNo);
						// An empty page during load-more rolls the counter back, so the next
						// load-more asks for the same page again. For example, an empty page 3
						// sets the counter back to 2.
						if ((entryVec == null || entryVec.size() == 0)
								&& mCurrentPageNo != 0) {
							mCurrentPageNo--;
						}

					} catch (UnknownHostException e) {
						e.printStackTrace();
						// no network
						if (!mbLoadMore) {
							entryVec = NewsEntry.getCacheData(CenterOfNewsActivity.this,
									NORMAL_NEWS);
						}
						if (mCurrentPageNo != 0) {
							mCurrentPageNo--;
						}
					}
				} else if (type == 1) {
					try {
						entryVec = WebInfoService.readTopNews(
								CenterOfNewsActivity.this, TOP_NEWS);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
				// A null result still posts a message, so the Handler can end the list's refresh
				// or load state.
				if (entryVec == null) {
					Message msg = resultHandler.obtainMessage(
							type == 0 ? (mbLoadMore ? LOAD_DATA_FINISH
									: REFRESH_DATA_FINISH) : READ_TOPNEWS_FINISH, null);
					resultHandler.sendMessage(msg);
					return;
				}
				
				if (type == 0) {
					Message msg = resultHandler
							.obtainMessage(mbLoadMore ? LOAD_DATA_FINISH
									: REFRESH_DATA_FINISH, entryVec);
					resultHandler.sendMessage(msg);
				} else if (type == 1) {
					Message msg = resultHandler.obtainMessage(
							READ_TOPNEWS_FINISH, entryVec);
					resultHandler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Inserts the entry at the top of mList and then notifies the adapter.
	 */
	public void moveToFirst(NewsEntry newsEntry) {
		if(mList != null)
			mList.add(0, newsEntry);

		_Adapter.notifyDataSetChanged();
	}

	private boolean isHttpUrl(String httpUrl) {
		if (TextUtils.isEmpty(httpUrl)) {
			return false;
		}

		if (httpUrl.startsWith("http://") || httpUrl.startsWith("https://")) {
			return true;
		}

		return false;
	}

}
