/*
 * Builds the discover screen: a fixed list of feature entries with a banner pager added as the
 * list header. onCreateView builds the views, starts a background thread that fetches banner
 * entries, and fills the list. The thread stores its result in discover and posts LOAD_LIST_OK, so
 * the main-thread handler shows the banner, fills its adapter, draws page dots and starts
 * auto-scroll. Each SCROLL_IMAGE message moves the banner one page and schedules the next one five
 * seconds later; onResume starts this cycle and onStop and onDestroy remove it. Taps on list rows
 * are routed by each item's tag, and taps on banner images by the entry's link.
 */
package com.welnenix.yangsheng.newstyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.base.StatisticsBaseFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.activity.ServiceCenterActivity;
import com.welnenix.yangsheng.adapter.DiscoveryAdapter;
import com.welnenix.yangsheng.model.DiscoverItem;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.news.NewsHeaderAdapter;
import com.welnenix.yangsheng.news.WebInfoService;
import com.welnenix.yangsheng.news.WebViewActivity;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.RedDotHelper;
import com.welnenix.yangsheng.util.ScreenUtils;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.jx.HaLogoActivity;
import com.network.TopWebService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.JDFStatService;
import com.utils.UriUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends StatisticsBaseFragment implements
		AdapterView.OnItemClickListener,NewsHeaderAdapter.OnItemImageClickListener, ViewPager.OnPageChangeListener {
	private View mContentView;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	private boolean isPDInit = false;
	private DiscoveryAdapter mAdapter;
	private List<DiscoverItem> mList;
	/**
	 * Message codes for mHandler: LOAD_LIST_OK applies the fetched banner data, and SCROLL_IMAGE
	 * advances the banner by one page.
	 */
	private static final int LOAD_LIST_OK = 10;
	private static final int SCROLL_IMAGE = 11;
	/**
	 * Tags that identify list entries; clickProcess picks a target by matching one of them, and
	 * refreshNum finds an entry by its tag.
	 */
	public static final String ZX = "zx";
	public static final String AJZBB = "ajzbb";
	private static final String JLXW = "jlxw";
	private static final String SC = "sc";
	private static final String FWZX = "fwzx";
	private static final String DJT = "djt";
	private static final String JYQ = "jyq";
	private static final String YSZX = "yszx";
	private static final String WXYY = "wxyy";
	private static final String JSQ = "jsq";
	private ViewPager mViewPager;
	private RelativeLayout layoutTop;
	private LinearLayout dotGroups;
	/**
	 * Page that the next auto-scroll step shows; it wraps to 0 once it reaches the banner count.
	 */
	private int currentIndex = 0;
	private NewsHeaderAdapter adapter;
	/**
	 * Written by the fetch thread in getTopImageList and read on the main thread by the handler,
	 * setData and setDotSelect; stays null until the fetch returns.
	 */
	private List<NewsEntry> discover;// banner广告条数据
	private ImageView topNoData;
    private View topView;

	private IWXAPI wxApi;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * Built with no Looper argument, so it is tied to the looper of the thread that creates the
	 * fragment, and messages sent from the fetch thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LIST_OK:
				setData();
				 break;
			case SCROLL_IMAGE:
				// With no banner entries the loop returns without rescheduling itself, so
				// auto-scroll runs only once data exists.
				if (null == discover || discover.size() == 0) {
					return;
				}
				// Both onResume and setData post SCROLL_IMAGE, so clearing the queued copy here
				// keeps a single scroll loop running.
				mHandler.removeMessages(SCROLL_IMAGE);
                int topAdCount = discover == null ? 0 : discover.size();
				// Example with 3 entries: pages 0, 1 and 2 are shown, then currentIndex is 3 and
				// is reset, so page 0 comes next.
				if (currentIndex >= topAdCount) {
					currentIndex = 0;
				}
				// When the page changes, this fires onPageSelected, which moves the selected dot.
				mViewPager.setCurrentItem(currentIndex);
				currentIndex++;
				mHandler.sendEmptyMessageDelayed(SCROLL_IMAGE, 5000);
				break;
			default:
				break;
			}
		}
	};

	private UserActionCollectionUtils action;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_discovery, null);

		// Tracks time spent on the page under "found"; it is started in onResume and reported in
		// onStop.
		action = new UserActionCollectionUtils(getActivity(),"found");

		// initView must run first because it creates mListView and topView, which initData uses;
		// getTopImageList only starts a thread, and its result arrives later through the handler.
		initView();
		getTopImageList();
		initData();
		return mContentView;
	}

	private void initData() {

		// Replaces the empty list that initView created.
		mList = getMainList();

		mAdapter = new DiscoveryAdapter(getActivity(), mList);

	    // The banner is wrapped and added as a header before setAdapter; this shifts row positions
	    // by the header count, which onItemClick subtracts.
	    if (null != topView){
			RelativeLayout rl = new RelativeLayout(getActivity());
			rl.addView(topView);
	        mListView.addHeaderView(rl);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Six fixed entries in display order; the last argument of each is the tag that clickProcess
	 * and refreshNum match.
	 */
	private List<DiscoverItem> getMainList() {
		List<DiscoverItem> itemList = new ArrayList<DiscoverItem>();
		DiscoverItem item = new DiscoverItem(getResources().getDrawable(R.drawable.icon_shop),
				getResources().getString(R.string.storage_equipment), 0, "A", SC);
		itemList.add(item);

		DiscoverItem jingluoitem = new DiscoverItem(getResources().getDrawable(R.drawable.icon_jingluo),
				getResources().getString(R.string.jingluo_xuewei), 0, "B", JLXW);
		itemList.add(jingluoitem);

		DiscoverItem item3 = new DiscoverItem(getResources().getDrawable(R.drawable.icon_fivemusic),
												getResources().getString(R.string.wx_music), 0, "B", WXYY);
		itemList.add(item3);

		DiscoverItem item6 = new DiscoverItem(getResources().getDrawable(R.drawable.icon_yszx),
				getResources().getString(R.string.yangsheng_news), 0, "D", YSZX);
		itemList.add(item6);

		DiscoverItem item5 = new DiscoverItem(getResources().getDrawable(R.drawable.icon_djt),
				getResources().getString(R.string.dajiangtang), 0,
				"D", DJT);
		itemList.add(item5);

		DiscoverItem itemjiucommunity = new DiscoverItem(getResources().getDrawable(R.drawable.icon_jiucommunity),
				getResources().getString(R.string.quanzi),
				0, "C", JSQ);
		itemList.add(itemjiucommunity);

		return itemList;
	}

	private void initView() {
		mListView = (ListView) mContentView
				.findViewById(R.id.disc_listview);
		mList = new ArrayList<DiscoverItem>();
		adapter = new NewsHeaderAdapter(getActivity());
		adapter.setOnItemImageClickListener(this);

		topNoData = (ImageView) mContentView.findViewById(R.id.disc_img);

        topView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discover_top, null);
        mViewPager = (ViewPager) topView.findViewById(R.id.vp_discover_top);
		mViewPager.setOnPageChangeListener(this);
        layoutTop = (RelativeLayout)topView.findViewById(R.id.layout_discover_top);
		layoutTop.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(getActivity(), 100)));
        dotGroups = (LinearLayout) topView.findViewById(R.id.layout_dot_group_discover_top);

		mViewPager.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows count as positions: with the banner header, a tap at position 1 maps to
		// index 0, and a tap on the header gives -1 and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (parent == mListView && index >= 0) {
			clickProcess(((DiscoverItem) mAdapter.getItem(index)).getTag());
		}
	}

	/**
	 * A tag that matches no branch does nothing.
	 */
	private void clickProcess(String tag) {
 		if (tag.equals(YSZX)){
			start2News();
		} else
 		if (tag.equals(JLXW)) {
			// These targets are resolved from an action string, so some activity must declare that
			// action, or startActivity throws ActivityNotFoundException.
			startActivity(new Intent("com.welnenix.intent.action.AcupointActivity"));
		} else if (tag.equals(SC)) {
			jump(MallActivity.class);
		} else if (tag.equals(FWZX)) {
			jump(ServiceCenterActivity.class);
		} else if (tag.equals(DJT)) {
			startActivity(new Intent("com.welnenix.intent.action.MediaListActivity"));
		} else if (tag.equals(JYQ)) {
			startActivity(new Intent("com.welnenix.intent.action.SNSActivity"));
		} else if (tag.equals(JSQ)) {
			startActivity(new Intent("com.welnenix.intent.action.JiuStoryActivity"));
		} else if (tag.equals(AJZBB)) {
			jump(HaLogoActivity.class);
		} else if (tag.equals(WXYY)) {
			processClickWXMusic();
		}
	}

    private void start2News() {
        // The result is NEWS_URL followed by "/?token=" and the current token; for example, a
        // token abc gives NEWS_URL/?token=abc.
        StringBuffer sb = new StringBuffer();
        sb.append(TopWebService.NEWS_URL);
        sb.append("/")
          .append("?token=").append(MyApp.token);

        Intent intent = new Intent("com.welnenix.intent.action.WebNewsActivity");
        intent.putExtra("link_url", sb.toString());
        intent.putExtra("title", getString(R.string.centerofnews));
        startActivity(intent);
    }

	private void processClickWXMusic() {
		startActivity(new Intent(getActivity(), MusicActivity.class));
	}

	/**
	 * Takes a string resource id; an unknown id is caught and only logged, so no toast appears.
	 */
	public void mToast(int id) {
		try {
			mToast(getResources().getString(id));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void mToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	private void jump(Class<? extends Activity> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops auto-scroll while the page is hidden; onResume posts it again.
		mHandler.removeMessages(SCROLL_IMAGE);
		action.stopAndReport();
	}


	@Override
	public void onResume() {
		super.onResume();
		JDFStatService.onPageStart("found");
		// Schedules the first scroll step 5 seconds after resume; if banner data has not arrived
		// yet, the handler stops without rescheduling.
		mHandler.sendEmptyMessageDelayed(SCROLL_IMAGE, 5000);
		action.start();
		updateRedDot();
	}

    private void updateRedDot() {
        RedDotHelper helper = RedDotHelper.getInstance(getActivity());
        int snsUnreadCount = helper.getSnsUnreadCount();
        // Shows the community unread count on the entry tagged JYQ.
        refreshNum(snsUnreadCount, JYQ);
    }

	@Override
	public void onPause() {
		super.onPause();
		JDFStatService.onPageEnd("found");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			mHandler.removeMessages(SCROLL_IMAGE);
		}
	}

	/**
	 * Shows the banner area only when there are entries; topNoData stays hidden in both cases.
	 */
	private void setCurrentType(List<NewsEntry> topAdvertEntry) {
		if (topAdvertEntry != null && topAdvertEntry.size() > 0) {
			topNoData.setVisibility(View.GONE);
			layoutTop.setVisibility(View.VISIBLE);
		} else {
			topNoData.setVisibility(View.GONE);
			layoutTop.setVisibility(View.GONE);
		}
	}

	private void setData() {
		setCurrentType(discover);

		if (null != discover && discover.size() > 0) {
			// Scheduling here runs alongside the one from onResume; the handler removes queued
			// duplicates, so only one loop continues.
			adapter.setItems(discover);
			if (discover.size() > 0) {
				mHandler.sendEmptyMessageDelayed(SCROLL_IMAGE, 5000);
			}
		}

		// Rebuilds the dot row for the current entries and marks the first one.
		setDotSelect(0);

	}

	/**
	 * 发现页顶部广告图片点击事件
	 */
	@Override
	public void onImageClick(int position, List<NewsEntry> discover) {
		Log.d("TAG", "onImageClick: "+position);

		NewsEntry enty = discover.get(position);
		String sourceUrl = enty.getLinkUrl();

		// A link equal to "weixin" reports action_url on a background thread when one is present,
		// then opens WeChat; an http or https link opens product details when its type argument is
		// app, and otherwise opens the entry in WebViewActivity; any other link does nothing.
		if (sourceUrl != null && sourceUrl.equals("weixin")) {
			if(!TextUtils.isEmpty(enty.getAction_url())) {
				fentchActionUrl(enty.getAction_url());
			}
			openWeiXin();
		} else if (isHttpUrl(sourceUrl)) {
			Map<String, String> map = UriUtil.parseArgs(sourceUrl);
			// type = app 的链接打开商品详情,否则用网页打开
			String linktype = map.get("type");
			if ("app".equalsIgnoreCase(linktype)) {
				String shopId = map.get("shopid");
				// Product details open only if the link carries a non-empty shopid; otherwise
				// showProductDetails returns without opening anything.
				showProductDetails(shopId, sourceUrl);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra(getActivity().getPackageName(), enty);
				intent.putExtra(WebViewActivity.COLLECT_KEY, true);
				startActivity(intent);
			}
			// Runs for both web and product links, even when showProductDetails returned early.
			getActivity().overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
		}
	}


	private boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return URLUtil.isNetworkUrl(url);
	}

	private void openWeiXin() {
		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
		// If openWXApp reports failure, a not-installed toast is shown; otherwise a text is placed
		// on the clipboard.
		boolean isOpen = wxApi.openWXApp();
		if (!isOpen) {
			Toast.makeText(getActivity(), getResources().getString(R.string.noinstall_weixin), Toast.LENGTH_SHORT)
					.show();
		} else {
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText("demoaccount");
		}
	}

	private void fentchActionUrl(final String actionUrl) {

		// Reports on a new thread so the click does not wait on the network; an
		// UnknownHostException is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					WebUserService.collectAction(actionUrl);

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showProductDetails(String shopId, String linkUrl) {
		// Does nothing unless both the id and the link are non-empty.
		if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(linkUrl)) {
			return;
		}
		Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
		Product product = new Product();
		product.setLinkUrl(linkUrl);
		product.setId(shopId);
		intent.putExtra("product", product);
		intent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
		startActivity(intent);
	}

	/**
	 * On every call, removes all dots and adds one per banner entry, each disabled, then enables
	 * the dot at index to mark the current page.
	 */
	private void setDotSelect(int index) {

		// Skips the rebuild when the fragment is detached, since each new dot needs the Activity
		// as its context.
		if (getActivity() == null)
			return;
        int topAdCount = discover == null ? 0 : discover.size();
		dotGroups.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Puts a 10-pixel gap to the left of each dot.
		lp.setMargins(10, 0, 0, 0);

		for (int i = 0; i < topAdCount; i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setBackgroundResource(R.drawable.pager_dot);
			dot.setEnabled(false);
			dot.setLayoutParams(lp);
			dotGroups.addView(dot);
		}

		ImageView dot = (ImageView) dotGroups.getChildAt(index);
		dot.setEnabled(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with both swipes and the auto-scroll's setCurrentItem.
		setDotSelect(position);
	}


	/**
	 * Sets the count on the first item whose tag equals flag and refreshes the list; if no item
	 * has that tag, nothing changes.
	 */
	private void refreshNum(int num, String flag) {

		List<DiscoverItem> list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTag().equals(flag)) {
				list.get(i).setRedNum(num);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	//获取top广告位信息
	private void getTopImageList() {
		// Fetches off the main thread and stores the result in discover; only a non-empty result
		// sends LOAD_LIST_OK, so on null, empty or UnknownHostException the banner stays hidden
		// and unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					discover = WebInfoService.getTopAdvertInDiscover();
					if (discover != null && discover.size() > 0) {
						mHandler.sendEmptyMessage(LOAD_LIST_OK);
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
