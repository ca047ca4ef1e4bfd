package com.welnenix.yangsheng.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.bean.Alias;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.brimezo.demo.ShareFunction;
import com.network.TopWebService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.UriUtil;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener so that any download the page starts goes to an outside viewer
 * instead of the WebView.
 */
public class WebNewsActivity extends BaseActivity implements DownloadListener {
    private WebView mWebPage;
    private PopupMenu mPopupMenu;
    private String mTitle;
    private String mLinkUrl;
    private NumberProgressBar mProgressBar;
    private boolean mIsInCollections;
    /**
     * newsBannerClick sets this as the WebView tag when a banner loads a page, and onPageFinished
     * clears it, so that page load can be told apart from the others.
     */
    private static final String WEB_BANNER_TAG = "banner";
    private ImageView more;
    /**
     * Set by newsBannerClick just before it loads a banner link. The next onPageFinished clears it
     * and skips the menu-button update for that finish.
     */
    private boolean isBannerRedirect = false;
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;
    /**
     * Thumbnail attached to every share that comes from page JavaScript, whatever the page sends.
     */
    private String thumbUrl = "http://data.example/logo/logo.png";
    private ShareFunction function;
    /**
     * Request code for the pay app launch. When that activity returns, onActivityResult reloads
     * the page.
     */
    private final int REQUEST_WECHAT_PAY = 200;

    /**
     * Message what-code for a collect result. arg1 carries the code returned by
     * WebService.addInfoFavorite.
     */
    private final int ADD_COLLECT_SUCCEED = 100;


    /**
     * Created while the activity is built, so it handles messages on the main thread, where the
     * worker thread in collectNews cannot touch views. A code of 0 counts as success; any other
     * code is appended to the error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_COLLECT_SUCCEED:
                    int code = msg.arg1;
                    if (code == 0) {
                        mToast(R.string.add_collect_succeed);
                        // mPopupMenu is assigned in showPopupMenu, and collecting can only start
                        // from that menu, so it is set by the time a result arrives.
                        mPopupMenu.dismiss();
                    } else {
                        mToast(getString(R.string.add_collect_error) + code);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_web_news);

        mTitle = getIntent().getStringExtra("title");
        mLinkUrl = getIntent().getStringExtra("link_url");

        // The extra is keyed by the package name. When it is present, its title and link replace
        // the plain "title" and "link_url" extras read above.
        NewsEntry webPageNews = (NewsEntry) getIntent().getSerializableExtra(getPackageName());
        mIsInCollections = getIntent().getBooleanExtra("InCollectionsToNext", false);
        if (webPageNews != null) {
            mTitle = webPageNews.getTitle();
            mLinkUrl = webPageNews.getLinkUrl();
        }

        // Without a URL there is nothing to show. The return skips all view setup, which leaves
        // mWebPage null for onDestroy.
        if (TextUtils.isEmpty(mLinkUrl)) {
            finish();
            return;
        }
        function = new ShareFunction(this);
        setCommonTitle(mTitle);

        mProgressBar = (NumberProgressBar) findViewById(R.id.progress);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 shows the value directly
        // as a percentage.
        mProgressBar.setMax(100);
        mWebPage = (WebView) findViewById(R.id.web_page_news);
        setupWebView();
        setMoreView();
        WebSettings settings = mWebPage.getSettings();
        // Compatibility mode lets an https page load some http subresources, such as images,
        // instead of blocking them all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        // Page scripts reach JSShareInterface as the global object android_share, for example
        // android_share.share(json).
        mWebPage.addJavascriptInterface(new JSShareInterface(), "android_share");
        mWebPage.setDownloadListener(this);
        // Passing true also clears the disk cache, so each opening fetches the page again.
        mWebPage.clearCache(true);
        mWebPage.loadUrl(mLinkUrl);

        //返回监听事件
        getTitleBar().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed so the title-bar arrow steps back through the page history
                // before it closes the activity.
                onBackPressed();
            }
        });
    }

    private void setMoreView() {
        // The button starts GONE. Only onPageFinished and newsBannerClick make it visible, and
        // neither does so while mIsInCollections is true.
        more = getTitleBar().addActionImage(
                R.drawable.btn_reply_sort_normal,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu();
                    }
                });
        more.setVisibility(View.GONE);
    }

    /**
     * A true argument hides the button. The null check covers calls made before setMoreView has
     * run.
     */
    private void isShowMoreBtn(boolean isHideMore) {
        if (more != null) {
            more.setVisibility(isHideMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the WebView has history, and finishes the activity once none is
        // left.
        if (mWebPage == null || !mWebPage.canGoBack()) {
            finish();
        } else {
            mWebPage.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        if (mPopupMenu != null)
            mPopupMenu.dismiss();
    }

    private void destroyWebView() {
        // mWebPage stays null when onCreate finished early because the URL was missing, yet
        // onDestroy still runs.
        if (mWebPage != null) {
            mWebPage.destroy();
        }
    }

    private void setupWebView() {
        mWebPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is used only when the intent gave none. Because it is stored in
                // mTitle, later pages don't replace it, and sharing uses this first title.
                if (TextUtils.isEmpty(mTitle)) {
                    setCommonTitle(title);
                    mTitle = title;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100. refresh() makes it visible again before reloading.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The dialog cannot be dismissed with the back key, so the handler waits until the
                // user picks proceed or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebNewsActivity.this);
                builder.setMessage(R.string.ssl_error_tips_text);
                builder.setPositiveButton(R.string.ssl_error_pbtn_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton(R.string.ssl_error_nbtn_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A banner load is skipped twice: the first finish clears isBannerRedirect, and a
                // later finish on a view still tagged with the banner tag clears the tag. Only
                // loads after that update the menu button.
                if (isBannerRedirect) {
                    isBannerRedirect = false;
                } else {
                    if (view.getTag() == null || !view.getTag().equals(WEB_BANNER_TAG)) {
                        // Despite its name, a true value shows the button, because it is negated
                        // before it is passed to isShowMoreBtn. A URL such as .../post/42 makes
                        // the button VISIBLE, and any other URL hides it.
                        boolean isHideMore = url.contains("post/");
                        Log.i(TAG, "onPageFinished: url ->" + url + ", isHideMore ->" + isHideMore);
                        if (!mIsInCollections) {
                            isShowMoreBtn(!isHideMore);
                        }
                    } else
                        view.setTag(null);
                }

                //判断网页是不是京东地址
                if (url.indexOf("jd.com") != -1 && url.indexOf("product/") != -1 && url.indexOf(".html") != -1) {
                    // The start offset of 8 is the length of "product/". For
                    // .../product/100012.html this yields "100012".
                    String skuId = url.substring(url.indexOf("product/") + 8, url.indexOf(".html"));
                    String tmUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""
                            + skuId
                            + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";

                    // Calls the override directly with the app URL. That URL does not start with
                    // "http", so it reaches the custom-scheme branch, which starts the app, opens
                    // its store page or shows a toast.
                    shouldOverrideUrlLoading(mWebPage, tmUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: url ->" + url);
                // Dial and SMS links go to the system handler and are never loaded in the page.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                if (url.startsWith("ajzbb:///")) {
                    String[] split = url.split("///");
                    if (split.length >= 2) {
                        String sid = split[1];
                        Alias diseaseInfo = AjzbbDataDao.getInstance(getAppContext()).getDiseaseInfoBySid(sid);
                        if (diseaseInfo != null) {
                            Intent intent = new Intent(getAppContext(),
                                    PrescriptionDetailActivity.class
                            );
                            intent.putExtra("tagName", diseaseInfo.getName());
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                //新闻Banner广告处理
                if (url.startsWith("ad:///")) {
                    // split[1] is the text between the first and the second "///", read as a JSON
                    // object. Text that fails to parse is only logged, and the URL is still
                    // consumed.
                    String[] split = url.split("///");
                    if (split.length >= 2) {
                        String jsonObj = split[1];
                        if (!TextUtils.isEmpty(jsonObj)) {
                            NewsEntry entry = new NewsEntry();
                            try {
                                JSONObject object = new JSONObject(jsonObj);
                                entry.setLinkUrl(object.optString("link_url"));
                                entry.setTitle(object.optString("title"));
                                entry.setAction_url(object.optString("action_url"));
                                entry.setId(object.optInt("id"));
                                entry.setSummary(object.optString("summary"));
                                entry.setHeadImgUrl(object.optString("headimg_url"));
                                newsBannerClick(entry, view);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return true;
                }

                //判断URL是否为微信支付地址
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri weixinUri = Uri.parse(url);
                    intent.setData(weixinUri);
                    // Started for a result so that onActivityResult can reload the page once the
                    // pay app returns.
                    startActivityForResult(intent,REQUEST_WECHAT_PAY);
                    return true;
                }

                //判断URL是否为微信支付地址
                if (url.contains("wx.tenpay")) {
                    // The WebView loads the page itself, with the Referer header from
                    // TopWebService added, and returning true stops the default load, which would
                    // go without it.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", TopWebService.WECHAT_PAY_REFERER);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }


                try {
                    if (url.startsWith("https://item.jd.com/")) {
                        // Takes the text between "com/" and ".html". For a URL ending in
                        // /100012.html that is "100012", and the url is rewritten to the app
                        // scheme so the non-http branch below launches it.
                        String tmUrl = url.substring(url.indexOf("com/") + 4, url.indexOf(".html"));
                        url = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""
                                + tmUrl
                                + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                    }

                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent;
                            // Clearing the component and the selector, and adding the BROWSABLE
                            // category, leaves the choice to activities that accept browsable
                            // intents. It launches only if at least one resolves, but the URL is
                            // consumed either way.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent,
                                    0);
                            if (resolves.size() > 0) {
                                // A request code of -1 asks for no result.
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            // A URL that cannot be parsed falls through to the non-http branch
                            // below.
                            e.printStackTrace();
                        }
                    }
                    // 处理自定义scheme协议
                    if (!url.startsWith("http")) {
                        try {
                            // First tries a plain VIEW intent on the URL as it is.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

                        } catch (Exception e) {
                            // 防止没有安装的情况
                            e.printStackTrace();

                            // Fallback when nothing handles the plain intent. If this parse
                            // throws, the outer catch logs it and the code moves on to the
                            // hit-test checks.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            String packageName = intent.getPackage();

                            // When nothing resolves and the URI names a package, the intent is
                            // replaced with that package's store details page.
                            if (getPackageManager().resolveActivity(intent, 0) == null && packageName != null) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + packageName));
                            }

                            if (getPackageManager().resolveActivity(intent, 0) != null) {
                                startActivity(intent);
                            } else {
                                // Neither the app nor a store page resolved, so the toast tells
                                // the user the third-party app is not installed.
                                Toast.makeText(WebNewsActivity.this, "您所打开的第三方App未安装！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null hit test is treated as a redirect and left to the WebView.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 如果是重定向，不进行拦截
                if (hitTestResult == null) {
                    return false;
                }
                // 如果没有用户交互，不拦截
                if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // Below Android O the view loads network URLs itself and consumes every URL, so
                // non-network URLs are dropped. From O on, the WebView handles the load.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (URLUtil.isNetworkUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private String getReferrerFromUrl(String url) {
        try {
            if (TextUtils.isEmpty(url) || !url.contains(".com")) {
                return url;
            }
            return url.substring(0, url.indexOf(".com") + 4);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the result code, so the page can show the new payment state.
        if (requestCode == REQUEST_WECHAT_PAY) {
            mWebPage.reload();
        }
    }

    /**
     * A link of "weixin" first reports the action URL, if there is one, and then opens WeChat. An
     * http link with type=app opens product details, and any other http link loads in this
     * WebView. Any other link does nothing.
     */
    private void newsBannerClick(NewsEntry entry, WebView view) {
        String linkUrl = entry.getLinkUrl();
        if (linkUrl != null && linkUrl.equals("weixin")) {
            if (!TextUtils.isEmpty(entry.getAction_url())) {
                fentchActionUrl(entry.getAction_url());
            }
            openWeiXin();
        } else if (isHttpUrl(linkUrl)) {
            Map<String, String> args = UriUtil.parseArgs(linkUrl);
            String type = args.get("type");
            if ("app".equalsIgnoreCase(type)) {
                String shopid = args.get("shopid");
                showProductDetails(shopid, linkUrl);
            } else {
                Log.i(TAG, "newsBannerClick: more.getTag() ->" + more.getTag());
                // Set before loadUrl so that the coming onPageFinished runs don't reset the
                // visibility chosen below.
                isBannerRedirect = true;
                view.setTag(WEB_BANNER_TAG);
                view.loadUrl(entry.getLinkUrl());

                // True when the banner points back to the page the activity opened with. Passed as
                // "hide", it hides the button there and shows it for any other page.
                boolean isShowInfo = TextUtils.equals(mLinkUrl, entry.getLinkUrl());
                if (!mIsInCollections) {
                    isShowMoreBtn(isShowInfo);
                }
            }
        }
    }

    private void fentchActionUrl(final String actionUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread because it is a network call. Only UnknownHostException
                    // is caught, and it is logged.
                    WebUserService.collectAction(actionUrl);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 显示拍品详情
     */
    private void showProductDetails(String shopId, String linkUrl) {
        // Both the shop id and the link are required; otherwise nothing happens.
        if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            Product entry = new Product();
            entry.setLinkUrl(linkUrl);
            entry.setId(shopId);
            intent.putExtra("product", entry);
            intent.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
            startActivity(intent);
        }
    }


    /**
     * 调起微信公众号
     */
    private void openWeiXin() {
        // Creates the API object anew on each call. openWXApp returns false when it cannot open
        // the app, which leads to the not-installed toast; on success a fixed text is put on the
        // clipboard.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        if (wxApi.openWXApp()) {
            ((ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText("healthapp");
        } else {
            mToast(getResources().getString(R.string.noinstall_weixin));
        }
    }

    private void showPopupMenu() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MyPopupMenu);
        // Builds a new menu each time it is opened and replaces mPopupMenu. It is anchored to the
        // title bar and styled through the theme wrapper.
        mPopupMenu = new PopupMenu(ctw, getTitleBar());
        mPopupMenu.getMenuInflater().inflate(R.menu.web_news_more, mPopupMenu.getMenu());
        mPopupMenu.setGravity(Gravity.TOP | Gravity.RIGHT);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mPopupMenu.dismiss();
                switch (item.getItemId()) {
                    case R.id.collect_news:
                        collectNews();
                        break;
                    case R.id.action_share:
                        // Shares the URL now showing, which can differ from mLinkUrl after
                        // navigation, with "-" as the text.
                        doShareThread(mTitle, "-", mWebPage.getUrl());
                        break;
                    case R.id.action_refresh:
                        refresh();
                        break;
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    /**
     * Packs the title, text and link into a ShareItem, and ShareActivity receives it under the
     * "shareItem" key.
     */
    protected void doShareThread(String title, String content, String url) {
        Intent intent = new Intent(this, ShareActivity.class);
        ShareItem item = new ShareItem();
        item.setTitle(title);
        item.setContent(content);
        item.setLinkUrl(url);
        intent.putExtra("shareItem", item);
        startActivity(intent);
    }

    private void collectNews() {
        // The URL is read on the UI thread before the worker starts, because WebView methods must
        // be called from the thread that owns the view.
        final String url = mWebPage.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the last path segment as the id. ".../news/4711" gives "4711", and so
                    // does ".../news/4711/", since split drops trailing empty strings. A null URL
                    // throws inside the try, and the exception is only logged.
                    String[] split = url.split("/");
                    String id = split.length > 0 ? split[split.length - 1] : "";
                    int code = WebService.addInfoFavorite(id == null ? "" : id);
                    Message message = new Message();
                    message.what = ADD_COLLECT_SUCCEED;
                    message.arg1 = code;
                    // The result goes through the Handler so that the toast and the menu dismissal
                    // run on the main thread.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void copyLink() {
        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the URL now showing, not the one the activity was opened with.
        clipboardManager.setText(mWebPage.getUrl());
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    private void refresh() {
        // Shows the bar again, since onProgressChanged hid it when the last load reached 100.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebPage.reload();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is used. The download is handed to whatever app handles a VIEW of it, and
        // no type or size is checked.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean isHttpUrl(String url) {
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            flag = false;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            flag = true;
        }
        return flag;

    }

    /**
     * Exposed to page JavaScript as android_share. share() expects JSON with title, link_url, desc
     * and platform, and the platform value picks one of four ShareFunction targets.
     */
    public class JSShareInterface {
        //title,link_url,desc

        @JavascriptInterface
        public void share(String objJson) {
            Log.i(TAG, "share: " + objJson);
            ShareItem item = new ShareItem();
            try {
                JSONObject object = new JSONObject(objJson);
                String platform = object.optString("platform");
                item.setTitle(object.optString("title"));
                item.setLinkUrl(object.optString("link_url"));
                item.setContent(object.optString("desc"));
                item.setThumbUrl(thumbUrl);
                // optString gives "" for a missing key, so platform is never null. A missing or
                // unknown platform matches no branch and nothing is shared.
                if (platform.equals("qq")) {
                    function.shareToQQBuddy(item);
                } else if (platform.equals("space")) {
                    function.shareToQQZone(item);
                } else if (platform.equals("wechat")) {
                    function.shareToWXBuddy(item);
                } else if (platform.equals("friend")) {
                    function.shareToWXFriends(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
