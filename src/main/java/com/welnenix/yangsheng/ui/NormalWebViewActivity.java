/*
 * Shows a web page, whose URL comes from the N_WEB_URL intent extra, in a WebView that is created
 * in code inside a pull-to-refresh layout, with a progress bar and the page title shown in the
 * title bar. onCreate reads the extras first, then builds the WebView, configures it and finally
 * loads the page. The settings and loading steps return early if building the WebView failed. Some
 * link schemes are sent to other apps, and links with the SHOULD_MOXI_PARCEL prefix open the
 * prescription detail screen. Other tapped links are loaded in place and pushed onto loadUrls,
 * which goBack uses to decide between stepping back in the WebView and leaving the activity. Page
 * scripts can also open prescription details through JSGotoDetailInterface.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.SlowlyProgressBar;
import com.utils.Log;
import com.utils.android.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalWebViewActivity extends BaseActivity {
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * The name under which JSGotoDetailInterface is exposed to page scripts, as a global object of
     * that name.
     */
    public static final String GOTO_DETAIL_NAME = "android_nav_detail";

    /**
     * Links starting with this prefix are caught in shouldOverrideUrlLoading; the text after "///"
     * is sent to PrescriptionDetailActivity as extraSidName.
     */
    private static final String SHOULD_MOXI_PARCEL = "ajzbb:///";
    /**
     * Intent extra keys read in initData.
     */
    public static final String N_WEB_URL = "n_web_url";
    public static final String CACHE_MODE = "cache_mode";
    @BindView(R.id.my_webview_layout)
    RelativeLayout myWebviewLayout;
    @BindView(R.id.webview_swipe_refresh_layout)
    SwipeRefreshLayout webviewSwipeRefreshLayout;
    private String mUrl;
    private WebSettings mWebSettings;
    private WebView myWebview;
    private int mCacheMode = -2;

    private SlowlyProgressBar slowlyProgressBar;
    /**
     * URLs this activity loaded itself in response to link taps; added in shouldOverrideUrlLoading
     * and removed one at a time in goBack.
     */
    private List<String> loadUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_normal_webview);
        initData();
        initView();
        initSetting();
        initWebView();
    }

    private void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            mUrl = intent.getStringExtra(N_WEB_URL);
            // If the extra is missing, the value falls back to WebSettings.LOAD_NO_CACHE.
            mCacheMode = intent.getIntExtra(CACHE_MODE, WebSettings.LOAD_NO_CACHE);
        }
    }

    private void initView() {
        try {
            slowlyProgressBar = new SlowlyProgressBar((ProgressBar) findViewById(R.id.ProgressBar));
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView is built with the application context and starts invisible;
            // onPageStarted makes it visible once loading actually begins.
            myWebview = new WebView(getApplicationContext());
            myWebview.setVisibility(View.INVISIBLE);
            // Placing the WebView inside the swipe layout lets its pull gesture trigger the reload
            // below.
            webviewSwipeRefreshLayout.addView(myWebview, params);

            webviewSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (myWebview != null) {
                        myWebview.reload();
                    }
                }
            });

            // The title bar's back action goes through the same goBack logic as the system back
            // key.
            setGoBack(new GoBack() {
                @Override
                public void doSomeThing() {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            // If any step here fails, myWebview may stay null, and initSetting and initWebView
            // then do nothing.
            com.utils.Log.e(e);
        }
    }

    private void initSetting() {
        if (myWebview == null) return;

        myWebview.addJavascriptInterface(new JSGotoDetailInterface(), GOTO_DETAIL_NAME);

        mWebSettings = myWebview.getSettings();
        // setMixedContentMode only exists from API 21, so it is guarded by a version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebSettings.setJavaScriptEnabled(true);  //支持js
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //设置 缓存模式
        if (NetworkUtils.isConnectedByState(getApplicationContext())) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        mWebSettings.setDatabaseEnabled(true);
    }

    private void initWebView() {
        if (myWebview == null) return;

        myWebview.loadUrl(mUrl);
        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Shows the view when a page starts loading; onReceivedError hides it again on a
                // main-frame failure.
                if (view != null && view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                if (slowlyProgressBar != null) {
                    slowlyProgressBar.onProgressStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Stops the pull-to-refresh spinner; this runs both when a page finishes and when
                // it fails.
                finishRefresh();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failure of the main document hides the page; failed sub-resources leave
                // it visible. This overload of onReceivedError is only called on API 23 and above.
                if (view != null && request != null && request.isForMainFrame()
                        && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
                finishRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                WebView.HitTestResult hitTestResult = myWebview.getHitTestResult();
                if (hitTestResult == null) return false;
                // Type 0 is HitTestResult.UNKNOWN_TYPE. Such navigations (not tied to a tapped
                // element) return false, so the WebView loads them itself and they are not
                // recorded in loadUrls.
                if (hitTestResult.getType() != 0) {
                    try {
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                                url.startsWith("mailto:") || url.startsWith("tel:") ||
                                url.startsWith("dianping://") || url.startsWith("baiduboxapp://")
                                || url.startsWith("tbopen://") || url.startsWith("openapp.jdmobile://")) {//以某种方式开头的跳转

                            // These schemes are handed to whichever app handles them through
                            // ACTION_VIEW, and the WebView does not navigate.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else if (url.startsWith(SHOULD_MOXI_PARCEL)) { // 拦截处方详情跳转
                            // For example, SHOULD_MOXI_PARCEL + "abc" splits into two parts, and
                            // "abc" becomes sidName; with no text after the prefix there is only
                            // one part, so nothing is started, but the load is still consumed.
                            String[] urlArr = url.split("///");
                            if (urlArr.length >= 2) {
                                String sidName = urlArr[1];
                                Intent intent = new Intent(getAppContext(), PrescriptionDetailActivity.class);
                                intent.putExtra("extraSidName", sidName);
                                startActivity(intent);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        // Any failure, such as no app being able to handle the scheme, cancels the
                        // navigation.
                        return true;
                    }
                    // Other tapped links are loaded by the activity and recorded so that goBack
                    // can unwind them.
                    loadUrls.add(url);
                    myWebview.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        myWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress value of 0 is not forwarded to the progress bar.
                if (slowlyProgressBar != null && newProgress > 0) {
                    slowlyProgressBar.onProgressChange(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    // Titles that contain ".com" are not shown; a null title throws here and is
                    // only logged.
                    if (!title.contains(".com")) {//过滤
                        setCommonTitle(title);//设置标题
                    }
                } catch (Exception e) {
                    com.utils.Log.e(e);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is enabled again on each resume, undoing the onStop below.
        if (mWebSettings != null) {
            mWebSettings.setJavaScriptEnabled(true);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mWebSettings != null) {
            // Turning JavaScript off while the activity is stopped keeps page scripts from running
            // in the background.
            mWebSettings.setJavaScriptEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        if (myWebview != null) {
            // The page and history are cleared, and the view is removed from its parent before
            // destroy(), because a WebView must be detached from the window before it is
            // destroyed.
            myWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            myWebview.clearHistory();
            ((ViewGroup) myWebview.getParent()).removeView(myWebview);
            myWebview.destroy();
            // Clearing the field makes the null checks in the other callbacks skip the destroyed
            // view.
            myWebview = null;
        }
        super.onDestroy();
    }


    @Override
    public void finish() {
        super.finish();

        // The progress bar is released as soon as finish is called, before onDestroy runs.
        if (slowlyProgressBar != null) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        try {
            if (myWebview != null && myWebview.canGoBack()) {
                // The activity closes if nothing is recorded or if the last recorded URL contains
                // mUrl; otherwise the WebView steps back and pops one entry. For example, with
                // mUrl "a" and loadUrls ["a/x", "b"], the first back goes back in the WebView and
                // leaves ["a/x"], and the next back closes the activity.
                if ((loadUrls.size() > 0 && loadUrls.get(loadUrls.size() - 1).contains(mUrl))
                        || loadUrls.size() == 0) {
                    super.onBackPressed();
                } else {
                    myWebview.goBack();
                    if (loadUrls.size() > 0) {
                        loadUrls.remove(loadUrls.size() - 1);
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            com.utils.Log.e(e);
            // If any step fails, the default back behaviour still runs, so the user is never stuck
            // on the page.
            super.onBackPressed();
        }
    }

    private void finishRefresh() {
        if (webviewSwipeRefreshLayout != null && webviewSwipeRefreshLayout.isRefreshing()) {
            webviewSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Page scripts call this through the name GOTO_DETAIL_NAME. WebView invokes such methods on
     * its own background thread rather than the UI thread, and this one only starts an activity.
     */
    public class JSGotoDetailInterface {

        @JavascriptInterface
        public void goToTreatDetail(final String tagName) {
            try {
                // A null or empty tagName is ignored.
                if (!TextUtils.isEmpty(tagName)) {
                    Intent intent = new Intent(getAppContext(), PrescriptionDetailActivity.class);
                    intent.putExtra("tagName", tagName);
                    startActivity(intent);
                }
            } catch (Exception e) {
                com.utils.Log.e(e);
            }
        }
    }
}
