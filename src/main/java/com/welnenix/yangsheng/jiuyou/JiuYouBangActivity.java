/*
 * Shows a three-tab forum screen in a ViewPager: a circle list, a hot-thread list topped by a
 * looping banner, and a page that switches between the user's own threads and the threads they
 * joined. Network reads run on plain threads that post Messages to mHandler, which updates the
 * lists and unread badges on the main thread. Paged thread lists go through ServiceDataTask,
 * started by refreshContent, which replaces the list on refresh and appends on load-more. The
 * shared field mCurrentType decides which list each load, click and long press acts on. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy reloads data after
 * login, logout and refresh broadcasts.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.BannerAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.CircleListAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadHotListAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.ThreadListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.BadgeView;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.LoopViewPager;
import com.welnenix.yangsheng.view.NestedViewPager;
import com.utils.JDFStatService;
import com.utils.MyLog;
import com.utils.UriUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class JiuYouBangActivity extends StatisticsActivity implements OnItemLongClickListener{
	private ThreadHotListAdapter mHotListAdapter;
	private PullToRefreshListView mHotPullListView;
	private BannerAdapter mHeaderAdapter;
	private RadioButton hotThread,circle,myThread;
	private Button back;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private RelativeLayout mAllCirLayout;//全部圈子可直接点击部分
	private PullToRefreshListView mCirListView;
	private LinearLayout mLinearLayout;//登录前显示
	private RelativeLayout mRelativeLayout;//登录后显示
	private TextView mForumNumTextView;
	private RadioButton myThreadTextView;// 我的帖子
	private RadioButton myJoinTextView;// 我的参与
	private RelativeLayout mAllCirLayoutNO;// 未登录时的全部圈子
	private PullToRefreshListView mMyPullListView;

	/**
	 * Badge on the main "my" tab button; mBadgeMy and mBadgeJoin sit on the two radio buttons
	 * inside the third page.
	 */
	BadgeView mBadge;// 我的帖子未读
	BadgeView mBadgeMy;// 我的帖子未读
	BadgeView mBadgeJoin;// 我页面参与帖子未读
	private LoopViewPager mHeader;
	private ListView mMyListView;
	private ListView  mHotListView;
	private LoadingBar mLoadingBar;
	/**
	 * Message codes for mHandler. JYQ_CIR and MY_CIR are both 0, so a message posted by
	 * loadData(MY_CIR) is handled by the JYQ_CIR case. Some codes share values with the list types
	 * below (DEL_OK and HOT_THREAD are both 1), but the two sets are only compared in separate
	 * places.
	 */
	private final int JYQ_CIR=0;
	private final int DEL_OK=1;
	private final int DEL_FAIL=2;
	private final int BANNER_LOAD_OK=3;
	private final int UNREAD_LOAD_OK=4;
	private final int UNREAD_MY_LOAD_OK=5;
	private final int UNREAD_JOIN_LOAD_OK=6;
	private final int HOT_THREAD_LOAD=7;
	private final int LOAD_QUANZI_FAILER=11;
	
	private final int MY_THREAD_LOAD=8;
	private final int MY_JOIN_LOAD=9;
	
	/**
	 * List types stored in mCurrentType. The first three match the ViewPager page indexes 0, 1 and
	 * 2, which GuideButtonClickListener relies on when it compares its index with mCurrentType.
	 */
	private final int MY_CIR=0;
	private final int HOT_THREAD=1;
	private final int MY_THREAD=2;
	private final int MY_JOIN_THREAD=3;
	private final String mTag="AZQ";
	private final int JYQ_RESULT_CIR_LIST=1;
	private final int JYQ_RESULT_THREAD_INFO=2;
	
	private ThreadListAdapter mMyThreadAdapter=null;
	private CircleListAdapter mCircleListAdapter;
	private ServiceDataTask mServiceDataTask;
	/**
	 * Backing lists for the adapters. They are cleared and refilled in place, and the same
	 * instances are passed to the adapters.
	 */
	private ArrayList<ThreadItem> mthreadHotItems=new ArrayList<ThreadItem>();
	private ArrayList<ThreadItem> mthreadMyItems=new ArrayList<ThreadItem>();
	private ArrayList<ThreadItem> mthreadJoinItems=new ArrayList<ThreadItem>();
	private ArrayList<ForumItem> mForumItems=new ArrayList<ForumItem>();
	public int getCurrentType() {
		return mCurrentType;
	}

	public void setCurrentType(int mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	/**
	 * Stays -1 until initMainView sets it to HOT_THREAD to match the page shown first.
	 */
	private int mCurrentType=-1;
	/**
	 * One-based page counters for the two paged lists. ServiceDataTask resets them to 1 on
	 * refresh, increments them on load-more and rolls them back when a page comes back empty.
	 */
	private int mMyThreadPageNo=1;
	private int mMyJoinThreadPageNo=1;
	/**
	 * Unread counts are written by worker threads in loadData and read by mHandler after the
	 * matching message arrives.
	 */
	private int mUnRead=0;
	private int mUnReadMy=0;
	private int mUnReadJoin=0;
	/**
	 * When set, the next gotoCir reloads the circle list even if it already has items. gotoCir
	 * clears it.
	 */
	private boolean mReCirFlag=false;
	/**
	 * The loading bar is shown only on the first load of each list. Later loads refresh without
	 * it.
	 */
	private boolean isFirstLoadQZ=true;
	private boolean isFirstLoadRT=true;
	private boolean isFirstLoadMINE=true;
	private boolean isFirstLoadJOIN=true;
	
	/**
	 * Order matters: initMainView creates mHeader and the list views that initAd and the first
	 * loads use, so it must run before initAd.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiuyoubang);
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
		initView();
		initMainView();
		initAd();
		registerMessageReceiver();
	}
	
	private void showProductDetails(String id, String linkUrl) {
		// Nothing opens unless both the id and the link are non-empty.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(linkUrl)) return;
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(linkUrl);
		product.setId(id);
		intent.putExtra("product", product);
		startActivity(intent);
	}



	/**
	 * Attaches the banner click handler, then starts the first banner, unread and hot-thread
	 * loads.
	 */
	private void initAd(){
		((NestedViewPager) mHeader.getViewPager()).setMyOnClickListener(new NestedViewPager.MyOnClickListener() {

			@Override
			public void onClick(){
				// The pager's current index selects the entry in mBanners, which BANNER_LOAD_OK
				// fills in the same order that is given to the adapter.
				int index = mHeader.getCurrentIndex();
				Banner ad = mBanners.get(index);
				String url = ad.getHref();
				if (!TextUtils.isEmpty(url)) {
					url = url.trim();
				}

				if (ad.getType().equals("link")) {
					Intent it = new Intent();
					it.setClass(JiuYouBangActivity.this, WebViewActivity.class);
					// The URL is passed under the app's package name as the extra key.
					it.putExtra(getPackageName(), url);
					startActivity(it);
					overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
				}
				else if ("goods".equalsIgnoreCase(ad.getType())) {
					// For goods banners the product id comes from the URL's id argument. Without
					// one, nothing opens.
					Map<String, String> map = UriUtil.parseArgs(url);
					String pid = map.get("id");
					if (TextUtils.isEmpty(pid)) return;
					showProductDetails(pid, url);
				}
			}
		});
		loadData(BANNER_LOAD_OK);
		loadData(UNREAD_LOAD_OK);
		loadData(HOT_THREAD_LOAD);
		// mCurrentType is HOT_THREAD and the hot list is still empty here, so this also starts a
		// ServiceDataTask refresh alongside loadData(HOT_THREAD_LOAD).
		updateThreadList();
	}
	
	/**
	 * type is a handler code, not a list type, except for MY_CIR. The blocking request runs on a
	 * new thread, and the result is posted to mHandler under the same code.
	 */
	private void loadData(final int type) {// 加载数据
		if (type == MY_CIR) {
			if (isFirstLoadQZ) {
				isFirstLoadQZ = false;
				mLoadingBar.show();
			}
		}else if (type == HOT_THREAD_LOAD) {
			if (isFirstLoadRT) {
				isFirstLoadRT = false;
				mLoadingBar.show();
			}
		 } 
		new Thread(){
			@Override
			public void run() {
				Message message =new Message();
				switch (type) {
				case MY_CIR:
					List<ForumItem> items=getForumList(0);
					// A null circle list, which getForumList returns after an
					// UnknownHostException, is reported as LOAD_QUANZI_FAILER so the handler still
					// hides the loading bar.
					if(items!=null){
						 message=new Message();
						 message.what=MY_CIR;
						 message.obj=items;
						mHandler.sendMessage(message);
					}else{
						mHandler.sendEmptyMessage(LOAD_QUANZI_FAILER);
					}
					break;
				case BANNER_LOAD_OK:
					ArrayList<Banner> adlist = null;
					try {
						adlist = WebJyqService.getBanner();
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					}
					// An empty or failed banner load posts nothing, so the banner header stays as
					// it was.
					if (adlist != null && adlist.size()> 0) {

						Message msg = new Message();
						msg.what = BANNER_LOAD_OK;
						msg.obj = adlist;
						mHandler.sendMessage(msg);
					}


					break;

				case UNREAD_LOAD_OK:
					// Unread counts are fetched only when logged in. After an UnknownHostException
					// the count keeps its previous value, but the message is still sent and the
					// badge is redrawn with that old value.
					if(MyApp.isLoginOK()){
						try {
							mUnRead = WebJyqService.getUnReadInStory(1);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(UNREAD_LOAD_OK);
					}
					break;

				case UNREAD_MY_LOAD_OK:
					if(MyApp.isLoginOK()){
						try {
							mUnReadMy = WebJyqService.getUnReadInStory(2);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(UNREAD_MY_LOAD_OK);
					}
					break;

				case UNREAD_JOIN_LOAD_OK:
					if(MyApp.isLoginOK()){
						try {
							mUnReadJoin = WebJyqService.getUnReadInStory(3);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(UNREAD_JOIN_LOAD_OK);
					}
					break;
				case HOT_THREAD_LOAD:
					List<ThreadItem> hotItems=getHotThreadList();
					if(hotItems!=null){
						 message=new Message();
						 message.what=HOT_THREAD_LOAD;
						 message.obj=hotItems;
						mHandler.sendMessage(message);
					}
					break;	
				default:
					break;	
				}
			}
			
		}.start();
	}
	
	
 
	ArrayList<Banner> mBanners = new ArrayList<Banner>();
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
        	// Every message hides the loading bar, whichever load it answers.
        	mLoadingBar.hide();
            switch (msg.what) {
            case JYQ_CIR:
            	ArrayList<ForumItem> items = (ArrayList<ForumItem>) msg.obj;
				mForumItems.clear();
				mForumItems.addAll(items);
				mCircleListAdapter.setList(mForumItems);
				mForumNumTextView.setText(getResources().getString(R.string.my_circle)+"("+mForumItems.size()+")");
				break;
            case DEL_OK:
            	Toast.makeText(getBaseContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
            	loadData(UNREAD_LOAD_OK);
         		// True for both MY_THREAD and MY_JOIN_THREAD, the two types whose tabs carry their
         		// own badges.
         		if(mCurrentType>=MY_THREAD){
         			loadData(UNREAD_MY_LOAD_OK);
        			loadData(UNREAD_JOIN_LOAD_OK);
         		}
         		
        		// Reloads the list for the current type through ServiceDataTask so the deleted
        		// thread disappears.
        		refreshContent();
				break;
            case DEL_FAIL:
            	Toast.makeText(getBaseContext(),R.string.delete_error,  Toast.LENGTH_SHORT).show();
				break;
			case BANNER_LOAD_OK:
				ArrayList<Banner> adlist = (ArrayList<Banner>) msg.obj;

				mBanners.clear();
				mBanners.addAll(adlist);
				// The banner view is added as a list header, and the hot adapter is then set
				// again, so the banner scrolls as row 0 above the threads.
				if(mBanners.size()>0){
		   			mHeader.setVisibility(View.VISIBLE);
					mHeaderAdapter = new BannerAdapter(getBaseContext(), mBanners);
					mHeader.setAdater(mHeaderAdapter);
					mHotListView.addHeaderView(mHeader);
					mHotListView.setAdapter(mHotListAdapter);
					mHeader.start();
		   		}
				
				break;
			case UNREAD_LOAD_OK:
		   		if(mUnRead==0){
		   			mBadge.setText("0");
		   			mBadge.hide();
		   		}else{
		   			mBadge.setText(""+mUnRead);
		   			mBadge.show();
		   		}
		   		break;
			case UNREAD_MY_LOAD_OK:
		   		if(mUnReadMy==0){
		   			mBadgeMy.setText("0");
		   			mBadgeMy.hide();
		   		}else{
		   			mBadgeMy.setText(""+mUnReadMy);
		   			mBadgeMy.show();
		   		}
		   		break;
			case UNREAD_JOIN_LOAD_OK:
		   		if(mUnReadJoin==0){
		   			mBadgeJoin.setText("0");
		   			mBadgeJoin.hide();
		   		}else{
		   			mBadgeJoin.setText(""+mUnReadJoin);
		   			mBadgeJoin.show();
		   		}
		   		break;
			case HOT_THREAD_LOAD:
				ArrayList<ThreadItem> hotItems = (ArrayList<ThreadItem>) msg.obj;
				mthreadHotItems.clear();
				mthreadHotItems.addAll(hotItems);
				updateThreadList();
				break;
			case MY_THREAD_LOAD:
				ArrayList<ThreadItem>  myItems = (ArrayList<ThreadItem>) msg.obj;
				mthreadMyItems.clear();
				mthreadMyItems.addAll(myItems);
				// mMyThreadAdapter is shared by the my-threads and joined-threads lists. It only
				// receives my threads when the joined list is not the one on screen.
				if(mCurrentType!=MY_JOIN_THREAD){
					mMyThreadAdapter.setList(mthreadMyItems);
					mMyPullListView.onRefreshComplete();
				}
				break;

			case MY_JOIN_LOAD:
				myItems = (ArrayList<ThreadItem>) msg.obj;
				mthreadJoinItems.clear();
				mthreadJoinItems.addAll(myItems);
				// 3 is MY_JOIN_THREAD. Joined threads only reach the shared adapter while that
				// list is shown.
				if(mCurrentType==3){
					mMyThreadAdapter.setList(mthreadJoinItems);
					mMyPullListView.onRefreshComplete();
				}
				break;
			case LOAD_QUANZI_FAILER:
				MyLog.logd("csl","load quanzi failer !");
				 mLoadingBar.hide();
				break;
            default:
                break;
            }
        }
         
    };    

	
	private void initMainView() {
		// HOT_THREAD, matching setCurrentItem(1) below.
		mCurrentType = 1;
		LayoutInflater mInflater =getLayoutInflater();
		pageViews = new ArrayList<View>();
		View page1 = mInflater.inflate(R.layout.jyq_circle_page,null);
		View page2 = mInflater.inflate(R.layout.jyq_hot_page,null);
		View page3 = mInflater.inflate(R.layout.jyq_my_page,null);
		// Page order is circles, hot threads, then mine, matching the buttons array and the
		// list-type constants.
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		mCirListView = (PullToRefreshListView) page1.findViewById(R.id.jyq_my_circle_list);
		mForumNumTextView = (TextView) page1.findViewById(R.id.jyq_my_circle_text);
		// head头部
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int maxHei = metrics.heightPixels;
        // The banner height is 11/24 of the screen width, capped at the screen height. For
        // example, a width of 1080 gives 1080*11/24 = 495 px.
        int hei = w*11/24;
        if(hei<maxHei){
        	maxHei =hei;
        }

		mHeader = new LoopViewPager(this);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,maxHei));
		mHotPullListView = (PullToRefreshListView) page2.findViewById(R.id.hot_thread_list);
		mLinearLayout=(LinearLayout)page1.findViewById(R.id.jyq_cir_noLogin);
		mRelativeLayout=(RelativeLayout)page1.findViewById(R.id.jyq_cir_Login);
		mMyPullListView = (PullToRefreshListView) page3.findViewById(R.id.jyq_my_thread_list);
		//刷新监听
		mHotPullListView.setOnRefreshListener(new OnRefreshListenerJyq());
		mMyPullListView.setOnRefreshListener(new OnRefreshListenerJyq());
		mAllCirLayoutNO=(RelativeLayout)page1.findViewById(R.id.jyq_all_circle_layout_more);
		mLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(JiuYouBangActivity.this,LoginActivity.class));
			}
		});
		mAllCirLayoutNO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getBaseContext(),JyqCirActivity.class), JYQ_RESULT_CIR_LIST);
			}
		});
		 // The "all circles" row is a footer of the circle list. It is added before setAdapter so
		 // the list includes it.
		 LayoutInflater layoutInflater = LayoutInflater.from(this);
		 mAllCirLayout=(RelativeLayout) layoutInflater.inflate(R.layout.jyq_cir_more, null);
		 mAllCirLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(getBaseContext(),JyqCirActivity.class), JYQ_RESULT_CIR_LIST);
				}
			});
		 mCirListView.getRefreshableView().addFooterView(mAllCirLayout);
		 mCircleListAdapter =new CircleListAdapter(this);
		 mCircleListAdapter.setList(mForumItems);
		 mCirListView.setAdapter(mCircleListAdapter);
		// hot adapter
		mHotListAdapter = new ThreadHotListAdapter(this, mthreadHotItems);
		mHotListView = mHotPullListView.getRefreshableView();
		// On API 14 and above the hot adapter is set now. Otherwise the hot list first gets its
		// adapter when banners arrive in BANNER_LOAD_OK.
		if (MyApp.apiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			mHotListView.setAdapter(mHotListAdapter);
		}

		mHotListView.setOnItemLongClickListener(this);
		// my adapter
		mMyThreadAdapter = new ThreadListAdapter(this);
		mMyThreadAdapter.setList(mthreadMyItems);
		mMyListView = mMyPullListView.getRefreshableView();
		mMyListView.setAdapter(mMyThreadAdapter);
		mMyListView.setOnItemLongClickListener(this);
		myThreadTextView = (RadioButton)page3.findViewById(R.id.myself_threads);
		mBadgeMy = new BadgeView(this,myThreadTextView);
		myThreadTextView
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myJoinTextView.setChecked(false);
				myThreadTextView.setChecked(true);
				gotoMy();
			}
		});

		myJoinTextView = (RadioButton) page3.findViewById(R.id.my_join_threads);
		mBadgeJoin = new BadgeView(this,myJoinTextView);
		myJoinTextView
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myJoinTextView.setChecked(true);
				myThreadTextView.setChecked(false);
				gotoJoin();
			}
		});
		mHotListView.setOnItemClickListener(new ThreadItemClickListener());
		mCirListView.setOnItemClickListener(new ForumItemClickListener());
		mMyListView.setOnItemClickListener(new ThreadItemClickListener());
		// Indexed by page position. GuidePageChangeListener restyles these by the selected page.
		buttons = new RadioButton[pageViews.size()];
		circle=(RadioButton) findViewById(R.id.circle);
		hotThread=(RadioButton) findViewById(R.id.hotThread);
		myThread=(RadioButton) findViewById(R.id.myThread);
		mBadge = new BadgeView(this,myThread);
		buttons[0] = circle;
		buttons[1] = hotThread;
		buttons[2] = myThread;
		circle.setOnClickListener(new GuideButtonClickListener(0));
		hotThread.setOnClickListener(new GuideButtonClickListener(1));
		myThread.setOnClickListener(new GuideButtonClickListener(2));

		viewPager=(ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());
		// The page listener is attached after the first page is set, so this initial selection
		// does not run onPageSelected.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		 
	}
	/**
	 * 刷新内容，开始任务
	 */
	private void refreshContent() {
		 refreshContent(false);
	}
	 
	private void loadMoreContent() {
		refreshContent(true);
	}
	/**
	 * 刷新内容，开始任务
	 */
	private void refreshContent(boolean loadmore) {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(loadmore);
		mServiceDataTask.execute();
	}
	private RadioButton[] buttons;
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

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
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Binds the back button again when the activity comes back from the stopped state.
		initView();
	}
 
	@Override
	protected void onDestroy() {
      super.onDestroy();  
       unregisterReceiver(mMessageReceiver);
    }
 
	 /**
     * 获取热门帖子列表
     */
	public List<ThreadItem> getHotThreadList() {
		
		ArrayList<ThreadItem> items=null;
		
		try {
			items=WebJyqService.getHotThreadItem(0);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return items;
	}
    /**
     * 获取圈子列表
     */
    public List<ForumItem> getForumList(int my){
    	ArrayList<ForumItem> forumItems=null;
    	try {
			forumItems=WebJyqService.getForumItem(MyApp.sUserInfo.mUsername,my);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

    	return forumItems;
    }
    
	/**
	 * my is 1 for the user's own threads and 2 for threads they joined, as used by loadMy and
	 * ServiceDataTask. page is one-based. The method returns null on an unknown host.
	 */
	public List<ThreadItem> getThreadList(int my,int page) {
		ArrayList<ThreadItem> items=null;
		try {
			items= WebJyqService.getThreadItem(MyApp.sUserInfo.mUsername, my, page);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return items;
	}
    /**
     * For the list of the current type, shows the cached items if there are any, otherwise starts
     * a refresh. It then ends the pull-to-refresh indicator. The circle type falls through with no
     * action.
     */
    public void updateThreadList() {
    	if(MY_THREAD==mCurrentType){
    		if(mthreadMyItems==null||mthreadMyItems.size()==0){
    			refreshContent();
			}else{
				mMyThreadAdapter.setList(mthreadMyItems);
			}
			mMyPullListView.onRefreshComplete();
		}else if(MY_JOIN_THREAD==mCurrentType){
			if(mthreadJoinItems==null||mthreadJoinItems.size()==0){
    			refreshContent();
			}else{
				mMyThreadAdapter.setList(mthreadJoinItems);
			}
			mMyPullListView.onRefreshComplete();
		}else if(HOT_THREAD==mCurrentType){
			if(mthreadHotItems==null||mthreadHotItems.size()==0){
    			refreshContent();
			}else{
				mHotListAdapter.setList(mthreadHotItems);
			}
			mHotPullListView.onRefreshComplete();
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// JYQ_RESULT_CIR_LIST is returned from the circle picker and forces a circle reload.
		// JYQ_RESULT_THREAD_INFO is returned from a circle's thread list, and only a result code
		// of 1 triggers a refresh.
		switch (requestCode) {
		case JYQ_RESULT_CIR_LIST:
			if(RESULT_OK==resultCode){
				mReCirFlag=true;
				gotoCir();
			}
			break;

		case JYQ_RESULT_THREAD_INFO:
			if(1==resultCode){
				refreshContent();
			}
		default:
			break;
		}
	}
	/**
	 * Also hides the loading bar, since the cancelled task will not reach onPostExecute to hide
	 * it.
	 */
	private void cancelServiceDataTask() {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
			mServiceDataTask = null;
			mLoadingBar.hide();
		}
	}
	/**
	 * Re-enables load-more, drops a task that may still be loading the other list, switches type,
	 * then shows the cached joined threads or fetches them. gotoMy does the same for the user's
	 * own threads.
	 */
	private void gotoJoin() {
		mMyPullListView.setHasMoreData(true);
		cancelServiceDataTask();
		setCurrentType(MY_JOIN_THREAD);
		updateThreadList();
	}
	private void gotoMy() {
		mMyPullListView.setHasMoreData(true);
		cancelServiceDataTask();
		setCurrentType(MY_THREAD);
		updateThreadList();
	}
	
	/**
	 * Logged in: hides the login prompt and shows the circle list, loading it only when empty or
	 * when mReCirFlag asks for a reload. Logged out: shows the prompt and the "all circles" entry
	 * instead.
	 */
	private void gotoCir(){
		if(MyApp.isLoginOK()){
		 	
			mLinearLayout.setVisibility(View.GONE);
			mAllCirLayoutNO.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.VISIBLE);
			if(mForumItems.size()==0||mReCirFlag){
				mReCirFlag=false;
				loadData(MY_CIR);
			}
		}else{
		 
			mLinearLayout.setVisibility(View.VISIBLE);
			mAllCirLayoutNO.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.GONE);
		}
		
	}
	
	private final class ThreadItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			final ThreadItem threadItem = (ThreadItem) listView.getItemAtPosition(position);
			// The item comes from getItemAtPosition, which accounts for header rows. The unread
			// reset indexes the backing list at position - 1, offsetting one row ahead of the
			// items.
			if (threadItem != null) {
				//更新thread的未读消息标记
				if(mCurrentType == MY_THREAD){
					mthreadMyItems.get(position - 1).setUnRead(0);
				}else if(mCurrentType == MY_JOIN_THREAD){
					mthreadJoinItems.get(position - 1).setUnRead(0);
				}
				mMyThreadAdapter.notifyDataSetChanged();
				Intent intent = new Intent(getBaseContext(),
						JyqThreadInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("thread", threadItem);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
	}

	private final class ForumItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			final ForumItem forumItem = (ForumItem) listView.getItemAtPosition(position);
			if (forumItem != null) {
				Intent intent = new Intent(getBaseContext(),
						JyqCirThreadListActivity.class);
				intent.putExtra("name", forumItem.getName());
				intent.putExtra("fid", forumItem.getId());
				// Opened for a result, so a circle thread list returning code 1 refreshes the
				// current list in onActivityResult.
				startActivityForResult(intent, JYQ_RESULT_THREAD_INFO);
			}
		}
	}
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < buttons.length; i++) {
				if(position!=i){
					buttons[i]
							.setBackgroundResource(R.drawable.main_headline_normal);
					buttons[i].setTextColor(Color.BLACK);
				}
			}
			buttons[position]
					.setBackgroundResource(R.drawable.main_headline_pressed);
			buttons[position].setTextColor(getResources().getColor(R.color.jyq_jlxwtj));
			if(position==0){
				mCurrentType=MY_CIR;

				gotoCir();
			}else if (2==position) {
				// A logged-out user who swipes to the third page is sent back to the hot page and
				// shown the login screen.
				if(MyApp.isLoginOK()){
					loadData(UNREAD_LOAD_OK);
					loadData(UNREAD_MY_LOAD_OK);
					loadData(UNREAD_JOIN_LOAD_OK);
					gotoMy();
				}else{
					viewPager.setCurrentItem(1);
					mCurrentType=HOT_THREAD;

					JiuYouBangActivity.this.startActivity(new Intent(JiuYouBangActivity.this,LoginActivity.class));
				}

			}else if(1==position){
				mCurrentType=HOT_THREAD;

			}
			
		}

	}


	/**
	 * Serves the three prebuilt page views as-is. isViewFromObject compares by identity because
	 * instantiateItem returns the view itself.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
	class GuideButtonClickListener implements OnClickListener {
		private int index = 0;

		public GuideButtonClickListener(int i) {
			this.index = i;
		}

		/**
		 * Ignores a tap on the tab already showing. Because page index equals list type for 0 to
		 * 2, tapping tab 2 while the joined list (3) is shown does go on, and switches back to my
		 * threads. setCurrentItem also runs onPageSelected whenever the page actually changes.
		 */
		public void onClick(View v) {
			if(mCurrentType==index){
				return;
			}
			// Tab 2 changes page only after the login check below. Tabs 0 and 1 change page and
			// type at once.
			if(2!=index){
				viewPager.setCurrentItem(index,true);
				setCurrentType(index);
			}

			if(index==0){

				gotoCir();
			}else if (2==index) {
				if (MyApp.isLoginOK()) {
					viewPager.setCurrentItem(index, true);
					loadData(UNREAD_MY_LOAD_OK);
					loadData(UNREAD_JOIN_LOAD_OK);
					myJoinTextView.setChecked(false);
					myThreadTextView.setChecked(true);
					gotoMy();
				} else {
					// A logged-out tap on tab 2 keeps the hot page, unchecks the tab and opens
					// login.
					viewPager.setCurrentItem(1);
					setCurrentType(HOT_THREAD);
					myThread.setChecked(false);
					startActivity(new Intent(JiuYouBangActivity.this, LoginActivity.class));
				}
			}
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<ThreadItem> items=null;
		
	 
		// Picks the backing list for the current type. The long-click listener is only attached to
		// the hot list and the my-threads list.
		if(HOT_THREAD==mCurrentType){
			items=mthreadHotItems;
		}else if(MY_THREAD==mCurrentType){
			items=mthreadMyItems;
		}else if(MY_JOIN_THREAD==mCurrentType){
			items=mthreadJoinItems;
		}
		// Subtracts the list's header count so the banner row or refresh header does not shift the
		// index into the backing list.
		final ThreadItem threadItem=items.get(position-((ListView) parent).getHeaderViewsCount());
		String[] mMenuItems=null;
		// Delete is offered only when the logged-in user wrote the thread, giving Copy, Delete,
		// Cancel instead of Copy, Cancel.
		if(MyApp.isLoginOK()&&MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())){
			mMenuItems=new String[]{getResources().getString(R.string.copy),getResources().getString(R.string.delete),getResources().getString(R.string.cancel)};
		}else{
			mMenuItems=new String[]{getResources().getString(R.string.copy),getResources().getString(R.string.cancel)};
		}
		new AlertDialog.Builder(this)
				.setItems(mMenuItems,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int item) {
							if (item == 0) {
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(threadItem.getTitle());
								Toast.makeText(getBaseContext(),getResources().getString(R.string.copy_success)+threadItem.getTitle(),Toast.LENGTH_SHORT).show();
							} else if(1==item){
								// Index 1 is Delete only in the three-item menu. For other users
								// it is Cancel, so the same author check decides between deleting
								// and dismissing.
								if(MyApp.isLoginOK()&&MyApp.sUserInfo.mUsername.equals(threadItem.getUsername()))
								delThread(threadItem.getId(),threadItem.getFid());
								else
								dialog.dismiss();
							}else{
								dialog.dismiss();
							}

						}
					}).create().show();
		return true;
	}
	/**
	 * 删除帖子
	 * @param id
	 * @param fid
	 */
	public void delThread(final int id,final int fid){
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				boolean b=false;
				try {
					 b=WebJyqService.delThread(id,fid,MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				if(b){
					msg.what=DEL_OK;
				}else{
					msg.what=DEL_FAIL;
				}
				mHandler.sendMessage(msg);
			}
			
		}.start();
	}

	MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at high priority for the login, logout and forum refresh actions.
		// Unregistered in onDestroy.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("welnenix.yangsheng.LoginOK");
		filter.addAction("welnenix.yangsheng.Logout");
		filter.addAction(JYQConfig.JYQ_REFRESH_UNREAD);
		filter.addAction(JYQConfig.JYQ_REFRESH_FORUM);
		filter.addAction(JYQConfig.JYQ_REFRESH_THREAD);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.logd(mTag, "onReceive::action=" + intent.getAction());
			// Login and logout are handled alike: force a circle reload, reload all thread lists
			// and refresh the unread badges.
			if(intent.getAction().equals("welnenix.yangsheng.LoginOK")) {
				mReCirFlag = true;
				gotoCir();
				refreshThread();
				refreshUnread();
			}else if(intent.getAction().equals("welnenix.yangsheng.Logout")){
				mReCirFlag=true;
				gotoCir();
				refreshThread();
				refreshUnread();
			}else if(intent.getAction().equals(JYQConfig.JYQ_REFRESH_UNREAD)){
				refreshUnread();
			}else if(intent.getAction().equals(JYQConfig.JYQ_REFRESH_THREAD)){
				refreshThread();
			}else if(intent.getAction().equals(JYQConfig.JYQ_REFRESH_FORUM)){
				mReCirFlag=true;
				gotoCir();
			}
		}
	}
	private void refreshUnread() {
		loadData(UNREAD_LOAD_OK);
		loadData(UNREAD_MY_LOAD_OK);
		loadData(UNREAD_JOIN_LOAD_OK);
	}
	/**
	 * Fetches the first page of my threads and joined threads, and the hot list, each on its own
	 * thread.
	 */
	private void refreshThread() {
		MyLog.logd(mTag, "refreshThread");
		 loadMy(MY_THREAD_LOAD);
		 loadMy(MY_JOIN_LOAD);
		 loadData(HOT_THREAD_LOAD);
	}
	/**
	 * 加载我的帖子
	 * @param my
	 */
	private void loadMy(final int my) {
		new Thread(){
			@Override
			public void run() {
				
				ArrayList<ThreadItem> threadInfoList=null;
				switch (my) {
				case MY_THREAD_LOAD:
					threadInfoList=(ArrayList<ThreadItem>)getThreadList(1,1);
					if(threadInfoList!=null){
						Message msg=new Message();
						msg.what=MY_THREAD_LOAD;
						msg.obj=threadInfoList;
						mHandler.sendMessage(msg);
					}
					break;
				case MY_JOIN_LOAD:
					threadInfoList=(ArrayList<ThreadItem>)getThreadList(2,1);
					if(threadInfoList!=null){
						Message msg=new Message();
						msg.what=MY_JOIN_LOAD;
						msg.obj=threadInfoList;
						mHandler.sendMessage(msg);
					}
					break;

				default:
					break;
				}
				 
				
			}
			
		}.start();
	}



	/**
	 * 后台处理数据
	 */
	private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ThreadItem>> {

		/**
		 * True for a pull-up load of the next page, false for a refresh that replaces the list.
		 */
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean mbLoadMore) {
			this.mbLoadMore = mbLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A refresh re-enables load-more on the my-threads list, which a short earlier page
			// may have turned off.
			if (!mbLoadMore && mCurrentType!= MY_CIR){
				mMyPullListView.setHasMoreData(true);
			}
			
			if(mCurrentType==MY_THREAD&&isFirstLoadMINE){
				isFirstLoadMINE = false;
				mLoadingBar.show();
			}else if (mCurrentType==MY_JOIN_THREAD&&isFirstLoadJOIN) {
				isFirstLoadJOIN = false;
				mLoadingBar.show();
			}
		}

		/**
		 * 后台进行服务请求
		 * 
		 */
		@Override
		protected ArrayList<ThreadItem> doInBackground(Void... params) {
			ArrayList<ThreadItem> items = null;
			try {
				 // Hot threads are not paged. A pull-up on the hot list fetches nothing and leaves
				 // items null.
				 if(mCurrentType==HOT_THREAD){
					 if(!mbLoadMore){
						 items=(ArrayList<ThreadItem>) getHotThreadList();
				      }
				 }else if (mCurrentType==MY_THREAD) {
					 // Page counter step. If page 3 is loaded and the user pulls up, the counter
					 // goes to 4. If page 4 is null or empty, it goes back to 3, so the next
					 // pull-up retries page 4.
					 if(!mbLoadMore){
						 mMyThreadPageNo=1;
					 }else{
						 mMyThreadPageNo++;
					 }
					 items=(ArrayList<ThreadItem>) getThreadList(1,mMyThreadPageNo);
					 if(mbLoadMore&&(items==null||items.size()==0)) mMyThreadPageNo--;
				}else if (mCurrentType==MY_JOIN_THREAD) {
					if(!mbLoadMore){
						mMyJoinThreadPageNo=1;
					}else{
						mMyJoinThreadPageNo++;
					}
					items=(ArrayList<ThreadItem>) getThreadList(2,mMyJoinThreadPageNo);
					if(mbLoadMore&&(items==null||items.size()==0)) mMyJoinThreadPageNo--;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception during a load-more undoes the counter increment the same
				// way.
				if (mbLoadMore && mCurrentType == MY_THREAD) {
					mMyThreadPageNo--;
				} else if (mbLoadMore && mCurrentType == MY_JOIN_THREAD ) {
					mMyJoinThreadPageNo--;
				}
			}
			return items;
		}

		/**
		 * 更新界面
		 */
		@Override
		protected void onPostExecute(ArrayList<ThreadItem> result) {
			//清理掉
			mServiceDataTask = null;
			// Fewer than 15 items, or none, means no further page: load-more is turned off on the
			// list for the current type. For example, 12 items ends paging, and a hot-list
			// pull-up, which always yields null, turns it off for the hot list.
			if(result==null||result.size()<15){
				if(HOT_THREAD==mCurrentType){
					mHotPullListView.setHasMoreData(false);
				}else{
					mMyPullListView.setHasMoreData(false);
				}
			}
		 	// A refresh replaces the current list, and a load-more appends to it. A null result
		 	// keeps the existing items. updateThreadList then pushes the list to its adapter.
		 	if (mCurrentType==HOT_THREAD) {
		 		if(result != null){
					if(!mbLoadMore){
						mthreadHotItems.clear();
					}
					mthreadHotItems.addAll(result);
				}
		 		 
		 		updateThreadList();
			} else if (mCurrentType == MY_THREAD) {
				if(result != null){
					if(!mbLoadMore){
						mthreadMyItems.clear();
					}
					mthreadMyItems.addAll(result);
				}
				updateThreadList();
			}else if (mCurrentType==MY_JOIN_THREAD) {
				if(result != null){
					if(!mbLoadMore){
						mthreadJoinItems.clear();
					}
					mthreadJoinItems.addAll(result);
				}
				updateThreadList();
			}
			mLoadingBar.hide();
			super.onPostExecute(result);
		}
	}
	/**
	 * Shared by the hot and my lists. Both directions act on whichever list mCurrentType names.
	 */
	private class OnRefreshListenerJyq implements OnRefreshListener2<ListView>{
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
	 * Back presses within waitTime milliseconds of the last hint close the screen.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			String pkgName = "com.jiaxun.acupoint";

			// The double-press exit applies only when running under the package named in pkgName.
			// Otherwise Back gets default handling. A first press shows the hint and records the
			// time. A second press 1500 ms later finishes, while one 2500 ms later shows the hint
			// again.
			if (getPackageName().equals(pkgName)) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(this, JiuYouBangActivity.this.getText(R.string.exit_hint).toString(), Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				}else{
					finish();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
