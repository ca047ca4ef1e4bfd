/*
 * Shows a community screen as three swipeable pages: joined circles, hot threads under a looping
 * banner header, and the user's own or joined threads. A row of tab buttons and a ViewPager switch
 * between the pages. Data comes from WebJyqService in two ways: worker threads (loadData, loadMy,
 * delThread) post results to mHandler, and ServiceDataTask handles paged list refreshes. Both
 * paths fill shared lists that the adapters display. mCurrentType records which list is active and
 * steers refresh, paging, click and long-click handling, so tab code sets it before asking for
 * data. A broadcast receiver, registered in onCreateView and unregistered in onDestroy, reloads
 * lists and unread badges on login, logout and refresh actions.
 */
package com.welnenix.yangsheng.newstyle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirThreadListActivity;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.WebViewActivity;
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
import com.welnenix.yangsheng.util.UiUtils;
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
 * Serves as the long-click listener for both thread lists (hot and my-threads). onItemLongClick
 * uses mCurrentType to pick which backing list the clicked row belongs to.
 */
public class CircleFragment extends Fragment implements AdapterView.OnItemLongClickListener {

    private Activity mActivity;
    /**
     * One pull-to-refresh list per page. mMyPullListView is shared by the own-threads and
     * joined-threads views, which swap their data into one adapter.
     */
    private PullToRefreshListView mCirListView, mHotPullListView, mMyPullListView;
    private RelativeLayout mAllCirLayoutNO;
    private TextView mForumNumTextView;
    private ServiceDataTask mServiceDataTask;
    private LoopViewPager mHeader;
    private BannerAdapter mHeaderAdapter;
    /**
     * Root view inflated in onCreateView. initMainView looks up the tab buttons, loading bar and
     * pager inside it.
     */
    private View view;
    private LoadingBar mLoadingBar;
    private RelativeLayout mAllCirLayout;
    private CircleListAdapter mCircleListAdapter;
    private ThreadHotListAdapter mHotListAdapter;
    private ThreadListAdapter mMyThreadAdapter;
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLayout;
    private RadioButton myThreadTextView, myJoinTextView;
    /**
     * mBadge sits on the main "my" tab and shows the circle unread count. mBadgeMy and mBadgeJoin
     * sit on the two sub-tab buttons of the my page.
     */
    BadgeView mBadge, mBadgeMy, mBadgeJoin;
    private ArrayList<View> pageViews;
    private ViewPager viewPager;
    /**
     * Indexed the same way as pageViews: 0 circles, 1 hot threads, 2 my threads. This lets
     * onPageSelected restyle buttons by page position.
     */
    private RadioButton[] buttons;
    private RadioButton circle, hotThread, myThread;

    /**
     * Message "what" codes for mHandler, also used as the type argument of loadData. Some values
     * overlap the type constants below; for example, JYQ_CIR and MY_CIR are both 0.
     */
    private final int JYQ_CIR = 0;
    private final int DEL_OK = 1;
    private final int DEL_FAIL = 2;
    private final int BANNER_LOAD_OK = 3;
    private final int UNREAD_LOAD_OK = 4;
    private final int UNREAD_MY_LOAD_OK = 5;
    private final int UNREAD_JOIN_LOAD_OK = 6;
    private final int HOT_THREAD_LOAD = 7;
    private final int MY_THREAD_LOAD = 8;
    private final int MY_JOIN_LOAD = 9;

    /**
     * Values for mCurrentType. 0–2 equal the pager page indexes. MY_JOIN_THREAD (3) has no page of
     * its own and is shown on page 2 through the joined-threads sub-tab.
     */
    private final int MY_CIR = 0;
    private final int HOT_THREAD = 1;
    private final int MY_THREAD = 2;
    private final int MY_JOIN_THREAD = 3;

    private final String mTag = "AZQ";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int JYQ_RESULT_CIR_LIST = 1;
    private final int JYQ_RESULT_THREAD_INFO = 2;

    /**
     * Backing lists for the adapters. Handlers clear and refill them in place, so adapters that
     * were given these lists through setList see the new contents.
     */
    private ArrayList<ThreadItem> mthreadHotItems = new ArrayList<ThreadItem>();
    private ArrayList<ThreadItem> mthreadMyItems = new ArrayList<ThreadItem>();
    private ArrayList<ThreadItem> mthreadJoinItems = new ArrayList<ThreadItem>();
    private ArrayList<ForumItem> mForumItems = new ArrayList<ForumItem>();
    /**
     * Stays -1 until initMainView sets it to HOT_THREAD.
     */
    private int mCurrentType = -1;

    /**
     * Last page fetched for each paged list, starting at 1. ServiceDataTask raises them on
     * load-more and lowers them again when a page comes back empty or fails.
     */
    private int mMyThreadPageNo = 1;
    private int mMyJoinThreadPageNo = 1;

    private ListView mHotListView, mMyListView;

    /**
     * Written on worker threads in loadData. Read on the main thread when the matching UNREAD_*
     * message arrives.
     */
    private int mUnRead = 0, mUnReadMy = 0, mUnReadJoin = 0;

    /**
     * When true, gotoCir reloads the circle list even if items are cached. It is reset as soon as
     * that reload starts.
     */
    private boolean mReCirFlag = false;
    private boolean mLoadedFlag = false; // 刚加载完: 列表为空也不再加载

    /**
     * Each flag lets the loading bar appear only on the first load of its list. Later refreshes
     * rely on the pull-to-refresh indicator.
     */
    private boolean isFirstLoadQZ = true;
    private boolean isFirstLoadRT = true;
    private boolean isFirstLoadMINE = true;
    private boolean isFirstLoadJOIN = true;
    /**
     * Filled only by the BANNER_LOAD_OK handler. The banner click listener indexes it with the
     * looping pager's current index.
     */
    ArrayList<Banner> mBanners = new ArrayList<Banner>();

    /**
     * Applies worker-thread results on the looper of the thread that creates the fragment. All
     * list, badge and adapter changes go through here, so the views are touched only on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg_ex) {
            // Results can arrive after the fragment has been detached. Returning early avoids
            // calling getString and touching views that no longer belong to an attached fragment.
            if (!isAdded()) {
                return;
            }
            // Every message hides the loading bar. A bar shown by any first load therefore ends
            // when the next result, badge update or delete outcome arrives.
            mLoadingBar.hide();
            switch (msg_ex.what) {
                case JYQ_CIR:
                    ArrayList<ForumItem> xml = (ArrayList<ForumItem>) msg_ex.obj;
                    mForumItems.clear();
                    mForumItems.addAll(xml);
                    mCircleListAdapter.setList(mForumItems);

                    // Label is the string resource followed by the count and a closing
                    // parenthesis; for example, 4 circles gives the prefix, then "4)".
                    mForumNumTextView.setText(getString(R.string.my_circle1) + mForumItems.size() + ")");

                    break;
                case DEL_OK:
                    UiUtils.showToast(mActivity, getString(R.string.delete_success));
                    // After a delete, reload the circle unread badge and re-run the current list's
                    // refresh from page 1 so the removed thread disappears.
                    loadData(UNREAD_LOAD_OK);
                    // Only MY_JOIN_THREAD (3) is greater than MY_THREAD (2), so the two sub-tab
                    // badges are reloaded only when the joined list is current.
                    if (mCurrentType > MY_THREAD) {
                        loadData(UNREAD_MY_LOAD_OK);
                        loadData(UNREAD_JOIN_LOAD_OK);
                    }
                    refreshContent();
                    break;
                case DEL_FAIL:
                    UiUtils.showToast(mActivity, getString(R.string.delete_failed));
                    break;
                case BANNER_LOAD_OK:
                    mBanners.clear();
                    ArrayList<Banner> banners = (ArrayList<Banner>) msg_ex.obj;
                    mBanners.addAll(banners);
                    // The header is shown and wired up only when at least one banner came back. An
                    // empty result leaves the hot list without a banner.
                    if (mBanners.size() > 0) {
                        mHeader.setVisibility(View.VISIBLE);
                        mHeaderAdapter = new BannerAdapter(mActivity, mBanners);
                        mHeader.setAdater(mHeaderAdapter);

                        // The header is added, then the adapter is set again so the list rebuilds
                        // with the banner on top. Before ICE_CREAM_SANDWICH, this is the only
                        // place the hot list receives its adapter.
                        mHotListView.addHeaderView(mHeader);
                        mHotListView.setAdapter(mHotListAdapter);

                        // Starts the LoopViewPager's automatic paging once it has an adapter.
                        mHeader.start();
                    }
                    break;

                case UNREAD_LOAD_OK:
                    // A zero count hides the badge instead of showing "0". The same rule holds for
                    // the two sub-tab badges below.
                    if (0 == mUnRead) {
                        mBadge.setText("0");
                        mBadge.hide();
                    } else {
                        mBadge.setText("" + mUnRead);
                        mBadge.show();
                    }
                    break;
                case UNREAD_MY_LOAD_OK:
                    if (0 == mUnReadMy) {
                        mBadgeMy.setText("0");
                        mBadgeMy.hide();
                    } else {
                        mBadgeMy.setText("" + mUnReadMy);
                        mBadgeMy.show();
                    }
                    break;
                case UNREAD_JOIN_LOAD_OK:
                    if (0 == mUnReadJoin) {
                        mBadgeJoin.setText("0");
                        mBadgeJoin.hide();
                    } else {
                        mBadgeJoin.setText("" + mUnReadJoin);
                        mBadgeJoin.show();
                    }
                    break;
                case HOT_THREAD_LOAD:
                    ArrayList<ThreadItem> threadItems = (ArrayList<ThreadItem>) msg_ex.obj;
                    mthreadHotItems.clear();
                    mthreadHotItems.addAll(threadItems);
                    // updateThreadList pushes the new items into the hot adapter only while the
                    // hot tab is current. Otherwise the list is just cached for later.
                    updateThreadList();
                    break;
                case MY_THREAD_LOAD:
                    ArrayList<ThreadItem> my_threadItems = (ArrayList<ThreadItem>) msg_ex.obj;
                    mthreadMyItems.clear();
                    mthreadMyItems.addAll(my_threadItems);
                    // Always points the shared my-page adapter at the own-threads list and ends
                    // any pull animation.
                    mMyThreadAdapter.setList(mthreadMyItems);
                    mMyPullListView.onRefreshComplete();
                    break;
                case MY_JOIN_LOAD:
                    ArrayList<ThreadItem> my_join_threadItems = (ArrayList<ThreadItem>) msg_ex.obj;
                    mthreadJoinItems.clear();
                    mthreadJoinItems.addAll(my_join_threadItems);
                    // The shared adapter is switched to joined threads only when that sub-tab is
                    // showing. Otherwise the items are kept for gotoJoin.
                    if (mCurrentType == MY_JOIN_THREAD) {
                        mMyThreadAdapter.setList(mthreadJoinItems);
                        mMyPullListView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    MessageReceiver mMessageReceiver;
    long waitTime = 2000L;
    long touchTime = 0L;

    public CircleFragment() {

    }

    /**
     * Order matters: initMainView creates mHeader and mLoadingBar, which initAd then uses. The
     * receiver is registered on the activity and removed in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_jiuyoubang, container, false);

        mActivity = getActivity();

        initMainView();
        initAd();

        registerMessageReceiver();

        return view;
    }

    /**
     * Does nothing unless both the id and the link are non-empty. Otherwise it passes a Product
     * carrying both under the "product" extra.
     */
    private void showProductDetails(String productId, String linkUrl) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(linkUrl)) {
            return;
        }

        Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
        Product product = new Product();
        product.setLinkUrl(linkUrl);
        product.setId(productId);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    /**
     * Wires banner taps and then starts the banner, circle-unread and hot-thread loads for the
     * initial hot page.
     */
    private void initAd() {
        ((NestedViewPager) mHeader.getViewPager()).setMyOnClickListener(new NestedViewPager.MyOnClickListener() {

            @Override
            public void onClick() {
                int currentPageIndex = mHeader.getCurrentIndex();
                // mBanners holds the same banners given to the adapter, so the pager's current
                // index selects the tapped banner.
                Banner banner = mBanners.get(currentPageIndex);
                String href = banner.getHref();
                // "link" is matched case-sensitively and "goods" ignoring case. Banners of any
                // other type do nothing when tapped.
                if (banner.getType().equals("link")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebViewActivity.class);
                    // The web page receives the URL in an extra keyed by the app's package name.
                    intent.putExtra(mActivity.getPackageName(), href);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
                } else if ("goods".equalsIgnoreCase(banner.getType())) {

                    // The product id is read from the "id" argument parsed from the banner href. A
                    // banner without one is ignored.
                    Map<?, ?> pares = UriUtil.parseArgs(href);
                    String productId = (String) pares.get("id");
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    showProductDetails(productId, href);
                }
            }
        });

        // The three requests run on separate threads, so their results may reach mHandler in any
        // order.
        loadData(BANNER_LOAD_OK);
        loadData(UNREAD_LOAD_OK);
        loadData(HOT_THREAD_LOAD);

        // Handler results are applied only after this method returns, so the hot list is still
        // empty here and mLoadedFlag is false. With mCurrentType already HOT_THREAD, this starts a
        // ServiceDataTask, so the hot threads are requested by both this path and loadData.
        updateThreadList();
    }

    /**
     * Runs one fetch on a new thread and hands the result to mHandler as a message of the same
     * code. For some codes it first shows the loading bar on the very first call.
     */
    private void loadData(final int type) {
        // MY_CIR and JYQ_CIR share the value 0. A circle load therefore uses this first-load
        // check, and the thread below runs the JYQ_CIR case.
        if (MY_CIR == type) {
            if (isFirstLoadQZ) {
                isFirstLoadQZ = false;
                mLoadingBar.show();
            }
        } else if (HOT_THREAD_LOAD == type) {
            if (isFirstLoadRT) {
                isFirstLoadRT = false;
                mLoadingBar.show();
            }
        }
        new Thread() {
            @Override
            public void run() {
                Message msg_ex = new Message();

                ArrayList<Banner> banners = null;
                ArrayList<ThreadItem> threadItems = null;

                switch (type) {
                    case JYQ_CIR:// 我的圈子
                        // getForumList returns null when the host cannot be resolved. No message
                        // is sent in that case, and the displayed circles stay as they were.
                        ArrayList<ForumItem> xml = (ArrayList<ForumItem>) getForumList(0);
                        if (xml != null) {
                            msg_ex.what = JYQ_CIR;
                            msg_ex.obj = xml;
                            mHandler.sendMessage(msg_ex);
                        }
                        break;
                    case BANNER_LOAD_OK:// banner
                        try {
                            banners = WebJyqService.getBanner();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        // Only a non-empty banner list is posted, so a failed or empty fetch never
                        // reaches the handler.
                        if (banners != null && banners.size() > 0) {
                            Message msg = new Message();
                            msg.what = BANNER_LOAD_OK;
                            msg.obj = banners;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case UNREAD_LOAD_OK://圈子未读
                        // Skipped entirely when not logged in. If the request throws, the old
                        // count is kept, but a message is still sent and the badge is redrawn with
                        // it.
                        if (MyApp.isLoginOK()) {
                            try {
                                // The unread query kind is 1 for circles, 2 for own threads and 3
                                // for joined threads. These are written as MY_CIR plus an offset.
                                mUnRead = WebJyqService.getUnReadInStory(MY_CIR + 1);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(UNREAD_LOAD_OK);
                        }
                        break;
                    case UNREAD_MY_LOAD_OK:
                        if (MyApp.isLoginOK()) {
                            try {
                                mUnReadMy = WebJyqService.getUnReadInStory(MY_CIR + 2);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(UNREAD_MY_LOAD_OK);
                        }
                        break;

                    case UNREAD_JOIN_LOAD_OK:
                        if (MyApp.isLoginOK()) {
                            try {
                                mUnReadJoin = WebJyqService.getUnReadInStory(MY_CIR + 3);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(UNREAD_JOIN_LOAD_OK);
                        }
                        break;

                    case HOT_THREAD_LOAD:// 热门帖子
                        // The list is posted only when non-null; a null result leaves the cached
                        // hot list untouched.
                        threadItems = (ArrayList<ThreadItem>) getHotThreadList();
                        if (threadItems != null) {
                            msg_ex.what = HOT_THREAD_LOAD;
                            msg_ex.obj = threadItems;
                            mHandler.sendMessage(msg_ex);
                        }
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }


    /**
     * Builds the three pager pages and their lists and adapters, the tab buttons and badges, and
     * starts on the hot page with mCurrentType set to match.
     */
    private void initMainView() {
        mCurrentType = HOT_THREAD;
        mLoadingBar = (LoadingBar) view.findViewById(R.id.loadingbar);

        LayoutInflater mLi = mActivity.getLayoutInflater();
        pageViews = new ArrayList<View>();
        // Page views are added in the order circles, hot, my, which must match the button indexes
        // and the type constants.
        final View circlePage = mLi.inflate(R.layout.jyq_circle_page, null);
        final View hotThreadPage = mLi.inflate(R.layout.jyq_hot_page, null);
        final View myPage = mLi.inflate(R.layout.jyq_my_page, null);

        pageViews.add(circlePage);
        pageViews.add(hotThreadPage);
        pageViews.add(myPage);

        mCirListView = (PullToRefreshListView) circlePage.findViewById(R.id.jyq_my_circle_list);
        mForumNumTextView = (TextView) circlePage.findViewById(R.id.jyq_my_circle_text);

        DisplayMetrics d = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(d);
        int widthPixels = d.widthPixels;
        int heightPixels = d.heightPixels;

        // The banner height is 11/24 of the screen width, capped at the screen height. For
        // example, a width of 1080 gives 1080 × 11 / 24 = 495 pixels.
        int height = widthPixels * 11 / 24;
        int height1 = height < heightPixels ? height : heightPixels;
        mHeader = new LoopViewPager(mActivity);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height1));

        mHotPullListView = (PullToRefreshListView) hotThreadPage.findViewById(R.id.hot_thread_list);

        mLinearLayout = (LinearLayout) circlePage.findViewById(R.id.jyq_cir_noLogin);
        mRelativeLayout = (RelativeLayout) circlePage.findViewById(R.id.jyq_cir_Login);

        mMyPullListView = (PullToRefreshListView) myPage.findViewById(R.id.jyq_my_thread_list);

        // Both thread lists share the same refresh behaviour: pull down reloads page 1, pull up
        // loads the next page for the current type.
        mHotPullListView.setOnRefreshListener(new OnRefreshListenerJyq());
        mMyPullListView.setOnRefreshListener(new OnRefreshListenerJyq());

        mAllCirLayoutNO = (RelativeLayout) circlePage.findViewById(R.id.jyq_all_circle_layout_more);

        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, LoginActivity.class));
            }
        });

        // Shown when the user is logged out (see gotoCir). The list footer added below offers the
        // same action when logged in.
        mAllCirLayoutNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RESULT_OK return sets mReCirFlag in onActivityResult so the joined circles are
                // reloaded.
                startActivityForResult(new Intent(mActivity, JyqCirActivity.class), JYQ_RESULT_CIR_LIST);
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mAllCirLayout = (RelativeLayout) layoutInflater.inflate(R.layout.jyq_cir_more, null);
        mAllCirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivity, JyqCirActivity.class), JYQ_RESULT_CIR_LIST);
            }
        });
        // The footer row sits below the circle items, so getItemAtPosition returns null for it and
        // ForumItemClickListener ignores taps there.
        mCirListView.getRefreshableView().addFooterView(mAllCirLayout);

        mCircleListAdapter = new CircleListAdapter(mActivity);
        mCircleListAdapter.setList(mForumItems);
        mCirListView.setAdapter(mCircleListAdapter);

        mHotListAdapter = new ThreadHotListAdapter(mActivity, mthreadHotItems);
        mHotListView = mHotPullListView.getRefreshableView();
        // On older platforms the adapter is set only after banners load, so the header can be
        // added before the adapter.
        if (MyApp.apiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            mHotListView.setAdapter(mHotListAdapter);
        // Only the hot and my lists take long clicks; the circle list never calls onItemLongClick.
        mHotListView.setOnItemLongClickListener(this);

        mMyThreadAdapter = new ThreadListAdapter(mActivity);
        mMyThreadAdapter.setList(mthreadMyItems);
        mMyListView = mMyPullListView.getRefreshableView();
        mMyListView.setAdapter(mMyThreadAdapter);
        mMyListView.setOnItemLongClickListener(this);

        //myThread page
        myThreadTextView = (RadioButton) myPage.findViewById(R.id.myself_threads);
        mBadgeMy = new BadgeView(mActivity, myThreadTextView);
        myThreadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state of the two sub-tab buttons is set by hand, so exactly one of
                // them stays checked.
                myJoinTextView.setChecked(false);
                myThreadTextView.setChecked(true);
                gotoMy();
            }
        });

        myJoinTextView = (RadioButton) myPage.findViewById(R.id.my_join_threads);
        mBadgeJoin = new BadgeView(getActivity(), myJoinTextView);
        myJoinTextView.setOnClickListener(new View.OnClickListener() {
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

        buttons = new RadioButton[pageViews.size()];
        circle = (RadioButton) view.findViewById(R.id.circle);
        hotThread = (RadioButton) view.findViewById(R.id.hotThread);
        myThread = (RadioButton) view.findViewById(R.id.myThread);
        // This badge on the main "my" tab shows the circle unread count loaded under
        // UNREAD_LOAD_OK.
        mBadge = new BadgeView(getActivity(), myThread);

        buttons[0] = circle;
        buttons[1] = hotThread;
        buttons[2] = myThread;

        circle.setOnClickListener(new GuideButtonClickListener(0));
        hotThread.setOnClickListener(new GuideButtonClickListener(1));
        myThread.setOnClickListener(new GuideButtonClickListener(2));

        viewPager = (ViewPager) view.findViewById(R.id.guidePages);
        viewPager.setAdapter(new GuidePageAdapter());
        // Page 1 is selected before the change listener is attached, so onPageSelected does not
        // run for the initial page.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Reloads the current list from its first page.
     */
    private void refreshContent() {
        refreshContent(false);
    }

    /**
     * Fetches the next page of the current list and appends it.
     */
    private void loadMoreContent() {
        refreshContent(true);
    }

    private void refreshContent(boolean loadmore) {
        // Cancelling the previous task keeps it from applying its results, because a cancelled
        // AsyncTask does not reach onPostExecute.
        if (mServiceDataTask != null) {
            mServiceDataTask.cancel(true);
        }
        mServiceDataTask = new ServiceDataTask(loadmore);
        mServiceDataTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        JDFStatService.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        JDFStatService.onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same activity it was registered on in onCreateView.
        getActivity().unregisterReceiver(mMessageReceiver);

    }

    /**
     * Returns null only on UnknownHostException; other exceptions reach the caller.
     * ServiceDataTask catches those.
     */
    public List<ThreadItem> getHotThreadList() {
        ArrayList<ThreadItem> threadlist = null;
        try {
            threadlist = WebJyqService.getHotThreadItem(0);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return threadlist;
    }

    public List<ForumItem> getForumList(int boundType) {
        ArrayList<ForumItem> fdb = null;
        try {
            // Both this call and getThreadList read the username from MyApp.sUserInfo.
            fdb = WebJyqService.getForumItem(MyApp.sUserInfo.mUsername, boundType);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return fdb;
    }

    /**
     * type 1 asks for the user's own threads and 2 for joined threads. pageNo counts from 1.
     */
    public List<ThreadItem> getThreadList(int type, int pageNo) {
        ArrayList<ThreadItem> tdb = null;
        try {
            tdb = WebJyqService.getThreadItem(MyApp.sUserInfo.mUsername, type, pageNo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return tdb;
    }


    /**
     * Shows the cached list for the current type, or starts a refresh when that list is empty and
     * a task has not just finished. For MY_CIR it only clears the task reference.
     */
    public void updateThreadList() {
        if (HOT_THREAD == mCurrentType) {
            if (mthreadHotItems != null && mthreadHotItems.size() != 0) {
                mHotListAdapter.setList(mthreadHotItems);
            } else if (!mLoadedFlag) {
                refreshContent();
            }
            // Ends the pull animation even when nothing new was shown.
            mHotPullListView.onRefreshComplete();
        } else if (MY_JOIN_THREAD == mCurrentType) {
            if (mthreadJoinItems != null && mthreadJoinItems.size() != 0) {
                mMyThreadAdapter.setList(mthreadJoinItems);
            } else if (!mLoadedFlag) {
                refreshContent();
            }
            mMyPullListView.onRefreshComplete();
        } else if (MY_THREAD == mCurrentType) {
            if (mthreadMyItems != null && mthreadMyItems.size() != 0) {
                mMyThreadAdapter.setList(mthreadMyItems);
            } else if (!mLoadedFlag) {
                refreshContent();
            }
            mMyPullListView.onRefreshComplete();
        }
        // Drops the stored task reference. refreshContent can only cancel a task still reachable
        // through this field.
        mServiceDataTask = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case JYQ_RESULT_CIR_LIST:
                if (Activity.RESULT_OK == resultCode) {
                    mReCirFlag = true;
                    gotoCir();
                }
                break;
            case JYQ_RESULT_THREAD_INFO:
                // A result code of 1 from the circle thread list reloads the current thread list
                // from page 1.
                if (1 == resultCode) {
                    refreshContent();
                }
                break;
            default:
                break;
        }
    }


    private void gotoJoin() {
        // Re-enables pull-up on the shared list because the other sub-tab may have disabled it on
        // its last page.
        mMyPullListView.setHasMoreData(true);
        setCurrentType(MY_JOIN_THREAD);
        updateThreadList();
    }

    private void gotoMy() {
        mMyPullListView.setHasMoreData(true);
        setCurrentType(MY_THREAD);
        updateThreadList();
    }

    private void gotoCir() {
        // When logged in, hide the login prompt and show the circle list. Load circles if none are
        // cached or a reload was requested.
        if (MyApp.isLoginOK()) {
            mLinearLayout.setVisibility(View.GONE);
            mAllCirLayoutNO.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
            if (0 == mForumItems.size() || mReCirFlag) {
                mReCirFlag = false;
                loadData(MY_CIR);
            }
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
            mAllCirLayoutNO.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Loads one page of the list for mCurrentType in the background. It then merges the page into
     * the backing list on the main thread and refreshes the display. mbLoadMore chooses between
     * replacing from page 1 and appending the next page.
     */
    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<ThreadItem>> {
        boolean mbLoadMore = false;

        public ServiceDataTask(boolean loadMore) {
            mbLoadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh load re-enables pull-up on the my-page list, which the last page of an
            // earlier load may have switched off.
            if (!mbLoadMore && MY_CIR != mCurrentType) {
                mMyPullListView.setHasMoreData(true);
            }
            if (MY_THREAD == mCurrentType && isFirstLoadMINE) {
                isFirstLoadMINE = false;
                mLoadingBar.show();
            } else if (MY_JOIN_THREAD == mCurrentType && isFirstLoadJOIN) {
                isFirstLoadJOIN = false;
                mLoadingBar.show();
            }
        }

        @Override
        protected ArrayList<ThreadItem> doInBackground(Void... params) {
            ArrayList<ThreadItem> lst = null;

            // mCurrentType is read when the task runs on its background thread, not when it was
            // created.
            if (mCurrentType == HOT_THREAD) {
                try {
                    // Load-more is not supported for hot threads. lst stays null, and
                    // onPostExecute then switches off pull-up for the hot list.
                    if (!mbLoadMore) {
                        lst = (ArrayList<ThreadItem>) getHotThreadList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mCurrentType == MY_THREAD) {
                try {
                    if (!mbLoadMore) {
                        // Example: starting from page 2, load-more requests page 3. If page 3 is
                        // empty or fails, the counter drops back to 2, so the next pull-up asks
                        // for page 3 again.
                        mMyThreadPageNo = 1;
                    } else {
                        mMyThreadPageNo++;
                    }
                    lst = (ArrayList<ThreadItem>) getThreadList(MY_CIR + 1, mMyThreadPageNo);
                    if (lst == null || lst.size() == 0) {
                        mMyThreadPageNo--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mMyThreadPageNo--;
                }
            } else if (mCurrentType == MY_JOIN_THREAD) {
                try {
                    if (!mbLoadMore) {
                        mMyJoinThreadPageNo = 1;
                    } else {
                        mMyJoinThreadPageNo++;
                    }
                    lst = (ArrayList<ThreadItem>) getThreadList(MY_CIR + 2, mMyJoinThreadPageNo);
                    if (lst == null || lst.size() == 0) {
                        mMyJoinThreadPageNo--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mMyJoinThreadPageNo--;
                }
            }
            return lst;
        }

        @Override
        protected void onPostExecute(ArrayList<ThreadItem> result) {
            // Fewer than 15 items, or no result, turns off pull-up on the list that was loaded.
            // For example, a page of 12 items means no further page is requested.
            if (result == null || result.size() < 15) {
                if (HOT_THREAD == mCurrentType) {
                    mHotPullListView.setHasMoreData(false);
                } else {
                    mMyPullListView.setHasMoreData(false);
                }
            }
            // Set only for the duration of the updateThreadList calls below, so an empty result
            // does not start another refresh.
            mLoadedFlag = true;
            if (mCurrentType == HOT_THREAD) {
                if (result != null) {
                    if (!mbLoadMore) {
                        // A fresh load replaces the list; load-more appends to it. A null result
                        // leaves the list as it was.
                        mthreadHotItems.clear();
                    }
                    mthreadHotItems.addAll(result);
                }
                updateThreadList();
            } else if (mCurrentType == MY_THREAD) {
                if (result != null) {
                    if (!mbLoadMore) {
                        mthreadMyItems.clear();
                    }
                    mthreadMyItems.addAll(result);
                }
                updateThreadList();
            } else if (mCurrentType == MY_JOIN_THREAD) {
                if (result != null) {
                    if (!mbLoadMore) {
                        mthreadJoinItems.clear();
                    }
                    mthreadJoinItems.addAll(result);
                }
                updateThreadList();
            }
            mLoadedFlag = false;

            mLoadingBar.hide();
            super.onPostExecute(result);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        ArrayList<ThreadItem> items = null;
        if (HOT_THREAD == mCurrentType) {
            items = mthreadHotItems;
        } else if (MY_THREAD == mCurrentType) {
            items = mthreadMyItems;
        } else if (MY_JOIN_THREAD == mCurrentType) {
            items = mthreadJoinItems;
        }
        // The row position counts list header rows, such as the banner on the hot list, so the
        // header count is subtracted to index the backing list.
        final ThreadItem threadItem = items.get(position - ((ListView) parent).getHeaderViewsCount());
        String[] menuItems;
        // Owners get copy, delete and cancel. Others get copy and cancel, so for them index 1
        // means cancel.
        if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())) {
            menuItems = new String[] {getString(R.string.copy), getString(R.string.delete), getString(R.string.cancel)};
        } else {
            menuItems = new String[] {getString(R.string.copy), getString(R.string.cancel)};
        }

        new AlertDialog.Builder(mActivity).setItems(menuItems, new DialogInterface.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
            public void onClick(DialogInterface dialog, int which) {
                if (0 == which) {
                    // Index 0 is always copy: the thread title goes to the clipboard and is echoed
                    // in a toast.
                    ClipboardManager cmb = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(threadItem.getTitle());
                    UiUtils.showToast(mActivity, getString(R.string.copy_success) + threadItem.getTitle());
                } else if (1 == which) {
                    // Ownership is checked again because index 1 is delete only in the owner's
                    // menu; for everyone else it is cancel.
                    if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername()))
                        delThread(threadItem.getId(), threadItem.getFid());
                    else
                        dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        }).create().show();


        return true;
    }

    /**
     * Deletes a thread on a worker thread and reports DEL_OK or DEL_FAIL to mHandler. An
     * UnknownHostException counts as a failure.
     */
    public void delThread(final int tid, final int Fid) {
        new Thread() {
            @Override
            public void run() {
                boolean delOk = false;
                try {
                    delOk = WebJyqService.delThread(tid, Fid, MyApp.sUserInfo.mUsername);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                if (delOk)
                    message.what = DEL_OK;
                else
                    message.what = DEL_FAIL;

                mHandler.sendMessage(message);
            }
        }.start();
    }



    // 下拉刷新
    private class OnRefreshListenerJyq implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * Pull-down reloads the current list from page 1; pull-up asks ServiceDataTask for the
         * next page.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshContent();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreContent();
        }
    }

    // 列表单击事件
    private final class ForumItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Opens the tapped circle's thread list with its name and id. The result code is handled
         * under JYQ_RESULT_THREAD_INFO. Rows whose item is null, such as the footer, are ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ForumItem forumItem = (ForumItem) ((ListView) parent).getItemAtPosition(position);
            if (forumItem != null) {
                Intent cir_intent = new Intent(mActivity, JyqCirThreadListActivity.class);
                cir_intent.putExtra("name", forumItem.getName());
                cir_intent.putExtra("fid", forumItem.getId());
                startActivityForResult(cir_intent, JYQ_RESULT_THREAD_INFO);
            }
        }


    }

    // 列表单击事件
    private final class ThreadItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Opens thread details. For the own and joined lists, it first clears the thread's unread
         * mark and redraws the shared adapter.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ThreadItem threadItem = (ThreadItem) ((ListView) parent).getItemAtPosition(position);
            if (threadItem != null) {
                if (mCurrentType == MY_THREAD) {
                    // The list position is shifted down by one to index the backing list before
                    // the unread count is zeroed.
                    mthreadMyItems.get(position - 1).setUnRead(0);
                } else if (mCurrentType == MY_JOIN_THREAD) {
                    mthreadJoinItems.get(position - 1).setUnRead(0);
                }

                mMyThreadAdapter.notifyDataSetChanged();

                Intent mIntent = new Intent(mActivity, JyqThreadInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("thread", threadItem);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        }
    }






    /**
     * 指引页面数据适配器
     */
    class GuidePageAdapter extends PagerAdapter {

        /**
         * Serves the three prebuilt page views; each view is its own key object, as
         * isViewFromObject checks.
         */
        @Override
        public int getCount() {
            return pageViews.size();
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 按钮事件监听
     */
    class GuideButtonClickListener implements View.OnClickListener {
        /**
         * Main tab index, matching both the page position and the type constant.
         */
        private int index = 0;

        public GuideButtonClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Tapping the tab that is already current does nothing.
            if (mCurrentType == index) {
                return;
            }

            // The my tab is held back here until login is confirmed below. Other tabs switch page
            // and type at once.
            if (MY_THREAD != index) {
                viewPager.setCurrentItem(index, true);
                // Moving the pager also fires GuidePageChangeListener.onPageSelected, which
                // repeats part of this work for the new page.
                setCurrentType(index);
            }

            if (index == MY_CIR) {
                gotoCir();
            } else if (MY_THREAD == index) {
                // Logged-out users are sent back to the hot page and to the login screen, and the
                // my tab is unchecked.
                if (!MyApp.isLoginOK()) {
                    viewPager.setCurrentItem(1);
                    setCurrentType(HOT_THREAD);
                    myThread.setChecked(false);

                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    viewPager.setCurrentItem(index, true);

                    // Refresh both sub-tab badges, select the own-threads sub-tab and show that
                    // list.
                    loadData(UNREAD_MY_LOAD_OK);
                    loadData(UNREAD_JOIN_LOAD_OK);
                    myJoinTextView.setChecked(false);
                    myThreadTextView.setChecked(true);
                    gotoMy();
                }
            }
        }
    }

    /**
     * 页卡切换监听
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Keeps the tab buttons and mCurrentType in step with swipes. It also sends logged-out
         * users away from the my page.
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every other button to the normal style, then highlights the selected one.
            for (int i = 0; i < buttons.length; i++) {
                if (position != i) {
                    buttons[i].setBackgroundResource(R.drawable.main_headline_normal);
                    buttons[i].setTextColor(Color.parseColor("#000000"));
                }
            }

            buttons[position].setBackgroundResource(R.drawable.main_headline_pressed);
            buttons[position].setTextColor(getResources().getColor(R.color.jyq_jlxwtj));


            if (position == 0) {
                mCurrentType = MY_CIR;
                gotoCir();
            } else if (MY_THREAD == position) {
                // Swiping to the my page while logged out bounces back to page 1 and opens the
                // login screen.
                if (!MyApp.isLoginOK()) {
                    viewPager.setCurrentItem(1);
                    mCurrentType = HOT_THREAD;

                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    // All three unread badges are reloaded before showing the own-threads list.
                    loadData(UNREAD_LOAD_OK);

                    loadData(UNREAD_MY_LOAD_OK);
                    loadData(UNREAD_JOIN_LOAD_OK);
                    gotoMy();
                }
            } else if (HOT_THREAD == position) {
                mCurrentType = HOT_THREAD;
            }
        }

    }



    /**
     * Reacts to app-wide login, logout and refresh broadcasts by reloading circles, thread lists
     * and unread badges.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            MyLog.logd(mTag, "onReceive::action=" + intent.getAction());

            // Login and logout are handled identically. Both force a circle reload and refresh the
            // thread lists and badges for the new user state.
            if (intent.getAction().equals("welnenix.yangsheng.LoginOK")) {
                mReCirFlag = true;
                gotoCir();
                refreshThread();
                refreshUnread();
            } else if (intent.getAction().equals("welnenix.yangsheng.Logout")) {
                mReCirFlag = true;
                gotoCir();
                refreshThread();
                refreshUnread();
            } else if (intent.getAction().equals(JYQConfig.JYQ_REFRESH_UNREAD)) {
                refreshUnread();
            } else if (intent.getAction().equals(JYQConfig.JYQ_REFRESH_THREAD)) {
                refreshThread();
            } else if (intent.getAction().equals(JYQConfig.JYQ_REFRESH_FORUM)) {
                mReCirFlag = true;
                gotoCir();
            }
        }
    }

    /**
     * Registered on the host activity with priority 1000, which places this receiver early among
     * the receivers of ordered broadcasts.
     */
    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("welnenix.yangsheng.LoginOK");
        filter.addAction("welnenix.yangsheng.Logout");
        filter.addAction(JYQConfig.JYQ_REFRESH_UNREAD);
        filter.addAction(JYQConfig.JYQ_REFRESH_FORUM);
        filter.addAction(JYQConfig.JYQ_REFRESH_THREAD);

        mActivity.registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reloads the circle, own-thread and joined-thread unread counts on three threads.
     */
    private void refreshUnread() {
        loadData(UNREAD_LOAD_OK);
        loadData(UNREAD_MY_LOAD_OK);
        loadData(UNREAD_JOIN_LOAD_OK);
    }

    /**
     * Reloads page 1 of the own and joined thread lists through loadMy, then calls loadData.
     */
    private void refreshThread() {
        MyLog.logd(mTag, "refreshThread");
        loadMy(MY_THREAD_LOAD);
        loadMy(MY_JOIN_LOAD);
        loadData(HOT_THREAD);
    }

    /**
     * Fetches page 1 of own threads (type 1) or joined threads (type 2) and posts it to mHandler.
     * A null result posts nothing. The page counters used by ServiceDataTask are not changed.
     */
    private void loadMy(final int type) {
        new Thread() {
            @Override
            public void run() {
                Message msg_ex = new Message();
                ArrayList<ThreadItem> my_threadItems = null;
                ArrayList<ThreadItem> my_join_threadItems = null;

                switch (type) {
                    case MY_THREAD_LOAD://我的帖子
                        my_threadItems = (ArrayList<ThreadItem>) getThreadList(MY_CIR + 1, 1);
                        if (my_threadItems != null) {
                            msg_ex.what = MY_THREAD_LOAD;
                            msg_ex.obj = my_threadItems;
                            mHandler.sendMessage(msg_ex);
                        }
                        break;
                    case MY_JOIN_LOAD://我参与的

                        my_join_threadItems = (ArrayList<ThreadItem>) getThreadList(MY_CIR + 2, 1);
                        if (my_join_threadItems != null) {
                            msg_ex.what = MY_JOIN_LOAD;
                            msg_ex.obj = my_join_threadItems;
                            mHandler.sendMessage(msg_ex);
                        }
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }


    public int getCurrentType() {
        return mCurrentType;
    }


    /**
     * Used by the tab and sub-tab code before updateThreadList or a refresh, which both act on
     * this value.
     */
    public void setCurrentType(int currentType) {
        mCurrentType = currentType;
    }

}
