/*
 * Shows a web page in a WebView, with its URL and title taken from the launching Intent, under a
 * title bar with a progress bar and a "more" menu. onCreate reads the extras, initAdData
 * configures and loads the WebView, and initListener attaches the chrome client, the view client
 * and the back handler. The view client sends scheme links, payment URLs and intent URIs to other
 * apps, and it rewrites some product pages into an app deep link. The menu refreshes, shares or
 * collects the page, and the collect result comes back from a worker thread through the handler.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.widget.TitleBar;
import com.network.TopWebService;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebBannerActivity extends BaseActivity {
    public final static String EXTRA_AD_STRING = "AD_STRING";

    public final static String EXTRA_ENTRY_DATA = "ENTRY_DATA";

    public final static String EXTRA_IS_BANNER_IN = "IS_BANNER_IN";

    private PopupMenu mPopupMenu;

    private ImageView more;

    private NewsEntry mNewsEntry;

    private WebView mWebBanner;

    private TitleBar mTitleBar;

    private ImageView mIvBack;

    private NumberProgressBar mProgress;

    private String mTitle;

    private String mAdStr;

    /**
     * Message code that collectNews posts to the handler; arg1 carries the service's result code.
     */
    private final int ADD_COLLECT_SUCCEED = 100;

    /**
     * Request code for the payment-scheme activity; the result is not read anywhere in this class.
     */
    private final int REQUEST_WECHAT_PAY = 200;

    /**
     * Runs on the thread that created the activity, so the Toast and the menu dismissal happen off
     * the worker thread that collectNews starts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_COLLECT_SUCCEED:
                    int result = msg.arg1;
                    // A result of 0 counts as success; any other code is appended to the error
                    // text, so a result of 3 shows the error string followed by "3".
                    if (result == 0) {
                        mToast(R.string.add_collect_succeed);
                        mPopupMenu.dismiss();
                    } else {
                        mToast(getString(R.string.add_collect_error) + result);
                    }
                    break;
            }
        }
    };

    /**
     * Set by onPageFinished just before it rewrites a product page into a deep link, so that
     * shouldOverrideUrlLoading does not show the progress bar again for that internal call.
     */
    private boolean isReloadUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeContentView(R.layout.activity_web_news);

        final Intent intent = getIntent();
        // The flag defaults to true, so an Intent without it still reads the URL and the entry;
        // the entry extra must then be present, because its title is read at once.
        if (intent.getBooleanExtra(EXTRA_IS_BANNER_IN, true)) {
            mAdStr = intent.getStringExtra(EXTRA_AD_STRING);
            mNewsEntry = (NewsEntry) intent.getSerializableExtra(EXTRA_ENTRY_DATA);
            mTitle = mNewsEntry.getTitle();
            getTitleBar().showTitle(true, mTitle);
            //在banner页显示关闭按钮
            getTitleBar().toggleClosedButton(true);
        }

        // initAdData must run before initListener, because it assigns mWebBanner, mProgress,
        // mTitleBar and mIvBack, which the listeners use.
        initAdData();

        initListener();

    }

    private void initAdData() {
        mWebBanner = (WebView) findViewById(R.id.web_page_news);
        mProgress = (NumberProgressBar) findViewById(R.id.progress);

        mTitleBar = getTitleBar();
        mIvBack = mTitleBar.getBackView();

        // With no URL the method returns before the menu button is added and before anything is
        // loaded, but the views are already bound, so initListener can still attach its listeners.
        if (TextUtils.isEmpty(mAdStr)) {
            return;
        }

        more = mTitleBar.addActionImage(R.drawable.btn_reply_sort_normal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu();
            }
        });

        WebSettings settings = mWebBanner.getSettings();

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // JavaScript and DOM storage are switched on before loadUrl, so the first page load
        // already has them.
        settings.setJavaScriptEnabled(true); //set javascript support

        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        mWebBanner.loadUrl(mAdStr);
    }

    private void initListener() {
        mWebBanner.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // At 100 the bar is hidden and the page title is cached in mTitle, which the share
                // menu item later uses; a null title becomes an empty string.
                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                    mTitle = view.getTitle() == null ? "" : view.getTitle();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleBar.showTitle(true, title);
            }
        });

        mWebBanner.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.setVisibility(View.GONE);

                String title = view.getTitle();
                // An empty title keeps whatever the title bar already shows, such as the entry
                // title set in onCreate.
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.showTitle(true, title);
                }

                // 只有京东商品详情页才能取出skuId
                int productIndex = url.indexOf("product/");
                // For a URL ending in /product/12345.html, productIndex points at "product/", and
                // adding its 8 characters lands on "1". The substring up to htmlIndex then gives
                // "12345". The >= check keeps that range from being negative.
                int htmlIndex = url.indexOf(".html");
                if (url.indexOf("jd.com") != -1 && productIndex != -1 && htmlIndex >= productIndex + 8) {
                    String linkUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\""
                            + ":\"productDetail\",\"skuId\":\"" + url.substring(productIndex
                            + 8, htmlIndex) + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue"
                            + "\":\"JSHOP_SOURCE_VALUE\"}";
                    isReloadUrl = true;
                    // The rebuilt link is passed straight to the client's own handler. It does not
                    // start with http, so it goes through the external-app branch, and isReloadUrl
                    // stops the progress bar from reappearing.
                    shouldOverrideUrlLoading(mWebBanner, linkUrl);
                } else {
                    isReloadUrl = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // The dialog cannot be cancelled, so the load waits until the user picks proceed
                // or cancel on the handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebBannerActivity.this);
                builder.setMessage(R.string.ssl_error_tips_text);
                builder.setPositiveButton(R.string.ssl_error_pbtn_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sslErrorHandler.proceed();
                            }
                        });
                builder.setNegativeButton(R.string.ssl_error_nbtn_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sslErrorHandler.cancel();
                            }
                        });
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // The bar is shown again for each new navigation, except during the deep-link call
                // made by onPageFinished.
                if (mProgress.getVisibility() == View.GONE && !isReloadUrl) {
                    mProgress.setVisibility(View.VISIBLE);
                }

                // The payment scheme is given to the system as an ACTION_VIEW Intent, and
                // returning true stops the WebView from trying to load it.
                if (s.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    startActivityForResult(intent, REQUEST_WECHAT_PAY);
                    return true;
                } else if (s.contains("wx.tenpay")) {
                    // Payment pages are loaded again with the Referer header from TopWebService,
                    // because the plain WebView navigation would not send that header.
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", TopWebService.WECHAT_PAY_REFERER);
                    view.loadUrl(s, map);
                    return true;
                } else {
                    try {
                        if (s.startsWith("intent://")) {
                            try {
                                Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                                // Adding BROWSABLE and clearing the component and the selector
                                // means the parsed Intent can only match activities that accept
                                // browsable links, not a component named inside the URI.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    intent.setSelector(null);
                                }

                                List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
                                // The activity is started only when at least one activity
                                // resolves. true is returned either way, so an unresolved intent
                                // URI is simply not loaded.
                                if (resolves.size() > 0) {
                                    startActivityIfNeeded(intent, -1);
                                }
                                return true;
                            } catch (URISyntaxException e) {
                                // A malformed intent URI falls through to the non-http branch
                                // below, which tries it again as a plain VIEW Intent.
                                e.printStackTrace();
                            }
                        }

                        // Any non-http scheme is handed to another app, and the WebView never
                        // loads it.
                        if (!s.startsWith("http")) {
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(s));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                                e.printStackTrace();
                                // If no app takes the plain VIEW Intent, the link is parsed as an
                                // intent URI. When nothing resolves it and it names a package, the
                                // Intent is replaced by a market details link for that package; if
                                // that does not resolve either, a Toast is shown.
                                Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    intent.setSelector(null);
                                }
                                final PackageManager packageManager = getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                                if (info == null && intent.getPackage() != null) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + intent.getPackage()));
                                }

                                if (packageManager.resolveActivity(intent, 0) != null) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(WebBannerActivity.this, "您所打开的第三方App未安装！", Toast.LENGTH_SHORT).show();
                                }

                            }

                            return true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    // A null hit test or UNKNOWN_TYPE means the navigation did not come from a
                    // tapped element, as with a redirect, so false lets the WebView load it
                    // itself.
                    if (hitTestResult == null) {
                        return false;
                    }

                    if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }

                    // Below Android O, network URLs are loaded by hand and true is returned; from
                    // O on, returning false lets the WebView handle the load.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (URLUtil.isNetworkUrl(s)) {
                            view.loadUrl(s);
                        }

                        return true;
                    }

                    return false;
                }
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
       // Steps back through the WebView history first, and closes the activity only when there is
       // no page to return to; both the back key and the title-bar back view use this.
       if (mWebBanner != null && mWebBanner.canGoBack()) {
           mWebBanner.goBack();
       } else {
           finish();
       }
    }

    private void showPopupMenu() {

        Context wrapper = new ContextThemeWrapper(this, R.style.MyPopupMenu);
        // A new menu is built and anchored to the title bar on each open. It is stored in the
        // field so that the handler can dismiss it after a successful collect.
        mPopupMenu = new PopupMenu(wrapper, getTitleBar());

        mPopupMenu.getMenuInflater().inflate(R.menu.web_news_more,
                mPopupMenu.getMenu());
        mPopupMenu.setGravity(Gravity.TOP | Gravity.RIGHT);

        mPopupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mPopupMenu.dismiss();
                        switch (item.getItemId()) {
                            case R.id.action_refresh:
                                refresh();
                                break;
                            case R.id.action_share:
                                // Shares the title cached when loading reached 100, with "-" as
                                // the content and the WebView's current URL.
                                doShareThread(mTitle, "-", mWebBanner.getUrl());
                                break;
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
        // The URL is read here, on the main thread, before the worker thread starts, and the
        // thread only uses this captured copy.
        final String url = mWebBanner.getUrl();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The last path segment is used as the favorite id, so .../news/8841 sends
                    // "8841". String.split drops trailing empty strings, so a URL ending in "/"
                    // still gives its last non-empty segment.
                    String[] strings = url.split("/");
                    String lastStr = strings.length > 0 ? strings[strings.length - 1] : "";
                    int result = WebService.addInfoFavorite(lastStr != null ? lastStr : "");
                    Message message = new Message();
                    message.what = ADD_COLLECT_SUCCEED;
                    message.arg1 = result;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void doShareThread(String title, String content, String url) {
        // Starts ShareActivity with a ShareItem under the key "shareItem", on the calling thread.
        Intent intent = new Intent(this, ShareActivity.class);
        ShareItem item = new ShareItem();
        item.setTitle(title);
        item.setContent(content);
        item.setLinkUrl(url);
        intent.putExtra("shareItem", item);
        startActivity(intent);
    }

    private void refresh() {
        // The bar is made visible before reload, so the chrome client can hide it again when
        // loading reaches 100.
        mProgress.setVisibility(View.VISIBLE);
        mWebBanner.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding the activity lifecycle to the WebView resumes and pauses its page processing
        // along with the screen.
        mWebBanner.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebBanner.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Pending collect messages are removed, and the field is cleared so the handler holds
            // no more work for this activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (mWebBanner != null) {
            // Child views are removed before destroy, and the field is then set to null so that
            // goBack's null check skips the destroyed view.
            mWebBanner.removeAllViews();
            mWebBanner.destroy();
            mWebBanner = null;
        }
    }

}
