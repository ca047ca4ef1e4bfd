package com.welnenix.yangsheng.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.StatisticsBaseFragment;
import com.welnenix.moxa.utils.NetUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.FloatView;
import com.welnenix.yangsheng.util.WXMiniHelper;
import com.welnenix.yangsheng.view.CustomWebView;
import com.welnenix.yangsheng.widget.TitleBar;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.brimezo.demo.ShareFunction;
import com.network.TopWebService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.UriUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDiscoverFragment extends StatisticsBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "NewDiscoverFragment";
    /**
     * Feed root; the token and page number are appended as a query string in onCreateView.
     */
    private static final String DISCOVER_URL = TopWebService.NEWS_URL + "/v2/";
    private static final String SHOULD_JDF =  "jdf:///";
    private static final String SHOULD_MOXI_PARCEL = "ajzbb:///";
    private static final String SHOULD_AD = "ad:///";


    private View mRootView;
    private CustomWebView mWebDiscover;
    private TitleBar mHomeActivityTitleBar;
    private View mSelectMainBottomTab;

    private WebSettings mSettings;
    private TitleBar mTitleBar;
    private ImageView mIvBackUp;


    private String mDiscoverUrl;
    private String mTitle;



    private static final String SHOULD_JDF_ACUPOINT_MAP = "jldata";// 经络

    private static final String SHOULD_JDF_AUDITORIUM = "auditorium";// 讲座

    private static final String SHOULE_JDF_SHOP = "shop";// 商城

    private static final String SHOULE_JDF_MUSIC = "music";// 音乐

    public static final String wxAppId = "YOUR_WX_APP_ID";

    private ImageView more;
    private PopupMenu mPopupMenu;

    /**
     * Message codes for mHandler; arg1 carries the result of the background work.
     */
    private final int ADD_COLLECT_SUCCEED = 100;
    private final int ON_REFRESH_FINISH = 200;

    private ShareFunction function;
    private String thumbUrl = "http://data.example/logo/logo.png";

    private ExecutorService mRefreshPool;
    private SwipeRefreshLayout mRefresh;
    private NetWorkCheckRunnable mCheckRunnable;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Background threads post here so that toasts, cache settings and reloads
     * run on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ADD_COLLECT_SUCCEED:
                    // arg1 is the error code from WebService.addInfoFavorite, or -1 if the call
                    // threw; only 0 counts as success, and any other code is appended to the error
                    // toast.
                    switch (msg.arg1) {
                        case 0:
                            Toast.makeText(getContext(), getContext().getString(R.string.add_collect_succeed),
                                    Toast.LENGTH_SHORT).show();

                            mPopupMenu.dismiss();
                            break;
                        default:
                            Toast.makeText(getContext(), getContext().getString(R.string.add_collect_error) + msg.arg1,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case ON_REFRESH_FINISH:
                    // onDestroyView nulls these views, so a message that arrives after teardown is
                    // ignored instead of touching a destroyed WebView.
                    if (mRefresh == null || mWebDiscover == null) {
                        break;
                    }
                    // arg1 0 means online: fetch normally. -1 means offline: stop the spinner,
                    // warn, and serve the cache first. In both cases the page reloads. When
                    // online, the spinner is cleared later by onPageFinished.
                    switch (msg.arg1) {
                        case 0:
                            mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                            break;
                        case -1:
                            mRefresh.setRefreshing(false);
                            Toast.makeText(getContext(), getContext().getString(R.string.network_error_1),
                                    Toast.LENGTH_SHORT).show();
                            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                            break;
                    }

                    mWebDiscover.reload();
                    break;
            }
        }
    };

    public NewDiscoverFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One thread per view, so repeated pull-to-refresh gestures run their connectivity checks
        // one after another.
        mRefreshPool = Executors.newSingleThreadExecutor();
        mCheckRunnable = new NetWorkCheckRunnable();
        mRootView = inflater.inflate(R.layout.fragment_new_discover, null);
        mWebDiscover = (CustomWebView) mRootView.findViewById(R.id.web_discover);
        mRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh);

        mTitleBar = (TitleBar) mRootView.findViewById(R.id.title_bar);
        mTitleBar.showTitle(true, getContext().getResources().getString(R.string.tab_discover));
        mIvBackUp = mTitleBar.getBackView();
        mIvBackUp.setVisibility(View.GONE);
        // Adds the more button now and starts it hidden; it only appears on article pages.
        setMoreView();

        function = new ShareFunction(getContext());

        // Built before initData, which loads it, and used again by onPageFinished to tell the feed
        // page from article pages. For example, a token "abc" gives NEWS_URL +
        // "/v2/?token=abc&p=1".
        mDiscoverUrl = String.format(DISCOVER_URL+"?token=%s&p=1",MyApp.token);


        mWebDiscover.addJavascriptInterface(new JSShareInterface(), "android_share");

        mSettings = mWebDiscover.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mSettings.setJavaScriptEnabled(true);
        mSettings.setBlockNetworkImage(false);
        // Picks the cache mode from current connectivity before the first load; a refresh may
        // change it later.
        cacheMode();
        mSettings.setDomStorageEnabled(true);

        initData();
        initListener();

        return mRootView;
    }

    private void initData() {
        // Posted to the refresh layout so it runs after the view is attached. The null check
        // covers the case where onDestroyView has already cleared mRefresh.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (mRefresh == null) {
                    return;
                }
                mRefresh.setRefreshing(true);
                mWebDiscover.loadUrl(mDiscoverUrl);
            }
        });
    }

    private void initListener() {

        // Asks the WebView's parents not to intercept the gesture, so horizontal or inner
        // scrolling inside the page is not taken over. Returning false still lets the WebView
        // handle the touch itself.
        mWebDiscover.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                ((WebView)v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mRefresh.setOnRefreshListener(this);

        mWebDiscover.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A URL other than the feed URL that contains "post/" is treated as an article. It
                // shows the back and more buttons and turns off pull-to-refresh. Any other page
                // stops the spinner and restores the list state.
                if (!mDiscoverUrl.equals(url) && url.contains("post/")) {
                    showTitleBarFunMenu();
                } else {
                    if (mRefresh.isRefreshing()) {
                        mRefresh.setRefreshing(false);
                    }
                    hideTitleBarFunMenu();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Always returns true, so the WebView never navigates on its own. Network URLs are
            // loaded again explicitly, and unknown schemes are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(SHOULD_JDF)) {
                    String[] arr = url.split("///");
                    Intent intent = null;
                    if (arr != null && arr.length >= 2) {
                        switch (arr[1]) {
                            case SHOULD_JDF_ACUPOINT_MAP:
                                intent = new Intent("com.welnenix.intent.action.AcupointActivity");
                                break;
                            case SHOULE_JDF_SHOP:
                                // The shop case opens the mall directly and leaves intent null, so
                                // nothing else is started.
                                openMall();
                                break;
                            case SHOULE_JDF_MUSIC:
                                intent = new Intent(getActivity(), MusicActivity.class);
                                break;
                            case SHOULD_JDF_AUDITORIUM:
                                intent = new Intent("com.welnenix.intent.action.MediaListActivity");
                                break;
                            default:
                                break;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } else if (url.startsWith(SHOULD_AD)) {
                    // The payload is the text after the first "///". If the JSON itself contains
                    // "///", only the part before it reaches the parser, and a JSONException is
                    // logged and ignored.
                    String[] arr = url.split("///");
                    if (arr.length >= 2) {
                        String json = arr[1];
                        if (!TextUtils.isEmpty(json)) {
                            NewsEntry newsEntry = new NewsEntry();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                newsEntry.setLinkUrl(jsonObject.optString("link_url"));
                                newsEntry.setTitle(jsonObject.optString("title"));
                                newsEntry.setAction_url(jsonObject.optString("action_url"));
                                // optInt and optString give 0 or "" for missing keys, so a partial
                                // ad object still produces an entry.
                                newsEntry.setId(jsonObject.optInt("id"));
                                newsEntry.setSummary(jsonObject.optString("summary"));
                                newsEntry.setHeadImgUrl(jsonObject.optString("headimg_url"));
                                newsBannerClick(newsEntry, view);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付链接，交给微信客户端处理
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // The result comes back in onActivityResult, which reloads the page so it can
                    // show the payment outcome.
                    startActivityForResult(intent, REQUEST_WECHAT_PAY);
                    return true;
                } else if (url.contains("wx.tenpay")) {
                    // 微信 H5 支付页面需要在请求头中带上 Referer
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", TopWebService.WECHAT_PAY_REFERER);
                    // Loads the pay page itself with a Referer header, since a plain navigation
                    // would not carry it.
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Only reachable on article pages, where the back icon is visible. It steps back in the
        // WebView history; when there is no history it does nothing.
        mIvBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebDiscover != null) {
                    if (mWebDiscover.canGoBack()) {
                        mWebDiscover.goBack();
                    }
                }
            }
        });
    }

    private void openMall() {
        MyApp.getInstance().intentMall(getContext());
    }

    /**
     * Request code for the WeChat pay intent.
     */
    private final int REQUEST_WECHAT_PAY = 200;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code, including when the user cancels in WeChat.
        if (requestCode == REQUEST_WECHAT_PAY) {
            mWebDiscover.reload();
        }
    }

    private String getReferrerFromUrl(String url) {
        // 取到 ".com" 为止的部分作为 Referer
        try {
            if (!TextUtils.isEmpty(url) && url.contains(".com")) {
                return url.substring(0, url.indexOf(".com") + 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private void cacheMode() {
        // Online: normal HTTP caching. Offline: cached copies are used even if stale, falling back
        // to the network only when nothing is cached.
        if (NetUtils.isNetworkConnected(getContext())) {
            mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Dispatch for a clicked ad. "weixin" reports the action URL and opens WeChat. A network link
     * with type=app opens the product screen. Another network link opens WebBannerActivity.
     * Otherwise the link is handed to the mini-program helper if it matches. Empty links do
     * nothing.
     */
    private void newsBannerClick(NewsEntry entry, WebView view) {
        String link_url = entry.getLinkUrl();
        if (TextUtils.isEmpty(link_url)) {
            return;
        }

        if (link_url != null && link_url.equals("weixin")) {
            if (!TextUtils.isEmpty(entry.getAction_url())) {
                // Sent on its own thread without waiting, so WeChat opens whether or not the
                // report succeeds.
                fentchActionUrl(entry.getAction_url());
            }
            openWeiXin();
        } else if (isHttpUrl(link_url)) {
            // Query arguments of the link. For example, "...?type=app&shopid=42" opens product 42
            // inside the app.
            Map<String, String> dataMap = UriUtil.parseArgs(link_url);
            String type = dataMap.get("type");
            if ("app".equalsIgnoreCase(type)) {// 跳转到app内商品详情
                String shopId = dataMap.get("shopid");
                showProductDetails(shopId, link_url);
            } else {
                Intent intent = new Intent(getContext(), WebBannerActivity.class);
                intent.putExtra("IS_BANNER_IN", true);
                intent.putExtra("AD_STRING", link_url);
                intent.putExtra("ENTRY_DATA", entry);
                startActivity(intent);
            }
        } else if (WXMiniHelper.isWxMiniAction(link_url)) {
            WXMiniHelper.start(link_url);
        }
    }

    private boolean isHttpUrl(String link_url) {
        if (TextUtils.isEmpty(link_url))
            return false;
        return URLUtil.isNetworkUrl(link_url);
    }

    /**
     * Runs the network call off the UI thread. Only UnknownHostException is caught; nothing is
     * reported back to the UI.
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

    private IWXAPI wxApi;
    private void openWeiXin() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), wxAppId, false);


        // openWXApp returns false when WeChat cannot be launched, which triggers the not-installed
        // toast. On success, a fixed text is placed on the clipboard.
        if (!wxApi.openWXApp()) {
            // 提醒用户没有按照微信
            Toast.makeText(getContext(), getResources().getString(R.string.noinstall_weixin),
                    Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager cmb=  (ClipboardManager) getContext().getApplicationContext().getSystemService(getContext().getApplicationContext().CLIPBOARD_SERVICE);
            cmb.setText("demo_account");
        }
    }

    /**
     *
     * @param shopId
     *        商品id
     * @param link_url
     *        商品链接
     */
    private void showProductDetails(String shopId, String link_url) {
        // Both the id and the link are required; without either, no screen opens.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(link_url)) {
            return;
        }
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        Product product = new Product();
        product.setLinkUrl(link_url);
        product.setId(shopId);
        intent.putExtra("product", product);
        // Tells ProductDetailsActivity which start mode to use; it gets only the id and link, not
        // a full product.
        intent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
        startActivity(intent);
    }

    private void showTitleBarFunMenu() {
        // Mirror of hideTitleBarFunMenu. The visibility checks change only views that are in the
        // opposite state. Pull-to-refresh is disabled so scrolling up in an article does not
        // trigger a feed refresh.
        if (mIvBackUp != null && mIvBackUp.getVisibility() == View.GONE) {
            mIvBackUp.setVisibility(View.VISIBLE);
        }
        if (more != null && more.getVisibility() == View.GONE) {
            more.setVisibility(View.VISIBLE);
        }
        mRefresh.setEnabled(false);
    }

    private void hideTitleBarFunMenu() {
        if (mIvBackUp != null && mIvBackUp.getVisibility() == View.VISIBLE) {
            mIvBackUp.setVisibility(View.GONE);
        }
        if (more != null && more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
        }
        mRefresh.setEnabled(true);
    }

    private void setMoreView() {
        more = mTitleBar.addActionImage(R.drawable.btn_reply_sort_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(mTitleBar);
            }
        });
        more.setVisibility(View.GONE);
    }

    private void showPopupMenu(TitleBar v) {

        // A new menu is built on each tap; the field keeps the latest one so the handler and
        // onDestroyView can dismiss it.
        mPopupMenu = new PopupMenu(new ContextThemeWrapper(getActivity(), R.style.MyPopupMenu), v);

        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.web_news_more, mPopupMenu.getMenu());

        // Hides the second and third entries of web_news_more, so the menu resource must hold at
        // least three items. Only collect_news has a handler below.
        mPopupMenu.getMenu().getItem(1).setVisible(false);
        mPopupMenu.getMenu().getItem(2).setVisible(false);

        mPopupMenu.setGravity(Gravity.END | Gravity.TOP);

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mPopupMenu.dismiss();
                switch (item.getItemId()) {
                    case R.id.collect_news:
                        collectNews();
                        break;
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    private void collectNews() {
        // Read on the calling thread, because WebView methods must not be called from the worker
        // thread started below.
        final String url = mWebDiscover.getUrl();
        Log.i(TAG, "collectNews: url ->" + url);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The favorite id is the last path segment. For ".../post/123" the id is
                    // "123". Java's split drops trailing empty strings, so ".../post/123/" gives
                    // "123" too.
                    String[] urls = url.split("/");
                    String newId = "";
                    if (urls.length > 0) {
                        newId = urls[urls.length - 1];
                    }

                    Log.i(TAG, "run: newId ->" + newId);

                    int errorCode = WebService.addInfoFavorite(newId != null ? newId : "");

                    Log.i(TAG, "run: errorCode ->" + errorCode);

                    Message msg = new Message();

                    msg.what = ADD_COLLECT_SUCCEED;
                    msg.arg1 = errorCode;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a null URL, is reported as error code -1 through the
                    // same handler path.
                    mHandler.obtainMessage(ADD_COLLECT_SUCCEED, -1, 0).sendToTarget();
                }
            }
        }).start();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the tab becomes visible, the floating view is removed from the host
            // activity.
            new FloatView().destroyFloat(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes lifecycle events to the WebView so page timers and media pause and resume with
        // the fragment.
        mWebDiscover.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebDiscover.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the runnable makes onRefresh a no-op after teardown. The pool is then shut down
        // and pending refresh messages are removed before the WebView is destroyed, so a late
        // message cannot reload a destroyed view.
        if (mCheckRunnable != null) {
            mCheckRunnable = null;
        }
        if (mRefreshPool != null) {
            if (!mRefreshPool.isShutdown()) {
                mRefreshPool.shutdown();
            }
            mRefreshPool = null;
        }
        mHandler.removeMessages(ON_REFRESH_FINISH);
        if (mWebDiscover != null) {
            mWebDiscover.destroy();
            mWebDiscover = null;
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        if (mRefresh != null) {
            // Detaches the child views from the refresh layout before dropping the reference.
            mRefresh.removeAllViews();
            mRefresh = null;
        }
    }

    /**
     * Registered under the name android_share, so page script calls android_share.share(json). The
     * JSON has platform, title, link_url and desc; the thumbnail is always the fixed thumbUrl.
     */
    public class JSShareInterface{
        @JavascriptInterface
        public void share(String json){
            Log.i(TAG, "share: " + json);
            ShareItem item = new ShareItem();
            try {
                JSONObject data = new JSONObject(json);
                String platform = data.optString("platform");
                item.setTitle(data.optString("title"));
                item.setLinkUrl(data.optString("link_url"));
                item.setContent(data.optString("desc"));
                item.setThumbUrl(thumbUrl);
                // optString returns "" when platform is missing, so these comparisons never throw.
                // An unknown value shares nothing. "qq" and "space" go to QQ targets, "wechat" and
                // "friend" to WeChat targets.
                if (platform.equals("qq")) {
                    function.shareToQQBuddy(item);
                }else if (platform.equals("space")){
                    function.shareToQQZone(item);
                }else if(platform.equals("wechat")){
                    function.shareToWXBuddy(item);
                }else if (platform.equals("friend")){
                    function.shareToWXFriends(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Null after onDestroyView, so a late refresh gesture does not submit to the shut-down
        // pool.
        if (mCheckRunnable != null) {
            mRefreshPool.execute(mCheckRunnable);
        }
    }

    private class NetWorkCheckRunnable implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = ON_REFRESH_FINISH;
            // Marks the result -1 when offline and 0 when online; mHandler turns this into a cache
            // mode and a reload.
            if (!NetUtils.isNetworkOnline()) {
                msg.arg1 = -1;
            } else {
                msg.arg1 = 0;
            }
            mHandler.sendMessage(msg);
        }
    }
}
