package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.util.MenuItem;
import com.welnenix.yangsheng.jiuyou.util.PopupWindowUtil;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.network.TopWebService;
import com.utils.JDFStatService;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertActivity extends StatisticsActivity implements View.OnClickListener
{

    private TextView titleView;
    private ImageView goback;
    private ImageView closedImg;
    private WebView adWeb;
    private TextView mBtMoreMenu;
    private PopupWindow mPopupWindow;
    /**
     * Starting URL after addParam has run on it; isSameHost compares hosts against it, and the
     * share menu sends it.
     */
    private String adUrl;
    /**
     * Set by accountExist (at once, or later from the background thread) and read by
     * startNextActivity, so a late server reply can still change where the user is sent.
     */
    private boolean needLogin;
    /**
     * Request code for the external payment app; onActivityResult compares against it and reloads
     * the page when that app returns.
     */
    private int REQUEST_WECHAT_PAY = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webadvert);
        // Runs before the UI is built so that needLogin is already true when no token or user name
        // is stored.
        accountExist();
        initUI();
        // Must follow initUI, because setData writes into titleView and mBtMoreMenu.
        setData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Passes the activity lifecycle on to the WebView and to the statistics service.
        adWeb.onResume();
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause()
    {
        adWeb.onPause();
        super.onPause();
        JDFStatService.onPause(this);
    }

    private void initUI()
    {
        adWeb = ((WebView) findViewById(R.id.web_advert));
        goback = ((ImageView) findViewById(R.id.image_return));
        goback.setOnClickListener(this);

        closedImg = ((ImageView) findViewById((R.id.closed_img)));
        closedImg.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.text_title);

        mBtMoreMenu = ((TextView) findViewById(R.id.id_btn_show_more));
        mBtMoreMenu.setOnClickListener(this);
    }

    /**
     * Reads the launch extras, sets up the WebView and its clients, and then loads the starting
     * URL; the clients must be in place before loadUrl runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setData()
    {
        Intent dataIntent = getIntent();

        adUrl = dataIntent.getStringExtra("linkUrl");

        boolean showMore = dataIntent.getBooleanExtra("showMore", false);
        String title = dataIntent.getStringExtra("adTitle");

        // A missing "adTitle" extra shows an empty title; the page's own title replaces it later
        // in onReceivedTitle.
        titleView.setText(title == null ? "" : title);
        // The share button appears only when the "showMore" extra is true, and the default is
        // false.
        mBtMoreMenu.setVisibility(showMore ? View.VISIBLE : View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            adWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        adWeb.getSettings().setJavaScriptEnabled(true);
        adWeb.getSettings().setDomStorageEnabled(true);
        adWeb.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            adWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Replaces the header text with the page title; an empty title is ignored so the title
        // from the Intent stays.
        adWeb.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                if (!TextUtils.isEmpty(title) && titleView != null)
                {
                    titleView.setText(title);
                }
            }

        });

        adWeb.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                try
                {
                    // For a URL such as ".../product/12345.html", the text between "product/" and
                    // ".html" becomes skuId "12345". That id is put into an app deep link, which
                    // is then handed to shouldOverrideUrlLoading and takes its non-HTTP path.
                    if (url.indexOf("jd.com") != -1)
                    {
                        // If "product/" is missing, indexOf returns -1, so the start index becomes
                        // 7. That can throw inside substring, and the catch below absorbs the
                        // exception.
                        String skuId = url.substring(url.indexOf("product/") + 8, url.indexOf(".html"));

                        String newUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\","
                                + "\"des\":\"productDetail\",\"skuId\":\"" + skuId + "\","
                                + "\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                        shouldOverrideUrlLoading(adWeb, newUrl);

                    }

                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                
            }

            // Shows a non-cancelable dialog about the certificate error. The positive button
            // continues loading the page and the negative button stops it.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdvertActivity.this);
                builder.setMessage(R.string.ssl_error_tips_text);
                builder.setPositiveButton(R.string.ssl_error_pbtn_text, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(R.string.ssl_error_nbtn_text, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The payment scheme is opened in an external app, with a request code so that
                // onActivityResult can reload the page afterwards.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivityForResult(intent, REQUEST_WECHAT_PAY);
                    return true;
                } else if (url.contains("wx.tenpay")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", TopWebService.WECHAT_PAY_REFERER);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                if (url.contains("t=1") && isSameHost(url))
                {
                    view.loadUrl(addParam(url));
                    return true;
                }
                try
                {

                    if (url.startsWith("intent://"))
                    {
                        try
                        {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // The component and selector are cleared so that the parsed URI can
                            // only resolve as an implicit, browsable intent and cannot name a
                            // specific component.
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            {
                                intent.setSelector(null);
                            }

                            // confirm，判断该进程是否处理该Intent
                            PackageManager packageManager = getPackageManager();
                            List<ResolveInfo> info = packageManager
                                    .queryIntentActivities(intent, 0);
                            // When no app can handle the intent, nothing is started, but the URL
                            // is still treated as handled, so the WebView does not try to load it.
                            if (info.size() > 0)
                            {
                                // 可以跳转进入外部应用
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        }
                        catch (URISyntaxException e)
                        {
                            // A malformed intent URI is not treated as handled; it falls through
                            // to the non-HTTP branch below.
                            e.printStackTrace();
                        }
                    }

                    // Any scheme that does not start with "http" is handled here and always
                    // returns true. If that fails, the exception is caught by the outer try.
                    if (!url.startsWith("http"))
                    {
                        try
                        {
                            Intent localIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(url));
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(localIntent);
                        }
                        catch (Exception localException)
                        {
                            localException.printStackTrace();

                            // Fallback used when the plain VIEW intent fails, for example when no
                            // app handles the scheme. The URL is parsed as an intent URI; if it
                            // cannot be resolved but names a package, the store page for that
                            // package is opened instead.
                            Intent local = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            PackageManager localPackageManager = getPackageManager();
                            if (localPackageManager.resolveActivity(local, 0) == null && local.getPackage() != null)
                            {
                                local = new Intent("android.intent.action.VIEW", Uri.parse(
                                        "market://details?" + "id=" + local.getPackage()));
                            }

                            // If neither the intent nor the store page resolves, a toast tells the
                            // user the third-party app is not installed.
                            if (localPackageManager.resolveActivity(local, 0) != null)
                            {
                                startActivity(local);
                            }
                            else
                            {
                                Toast.makeText(AdvertActivity.this, "您所打开的第三方App未安装！",
                                        android.widget.Toast.LENGTH_SHORT).show();
                            }

                        }

                        return true;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // HTTP URLs reach this point. A null hit-test result or UNKNOWN_TYPE returns
                // false, so the WebView loads the URL itself.
                WebView.HitTestResult result4Url = view.getHitTestResult();

                if (result4Url == null)
                {
                    return false;
                }
                if (result4Url.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                {
                    return false;

                }
                else
                {

                    // Below Android O, network URLs are loaded manually and anything else is
                    // swallowed. From O onward the WebView is left to load the URL.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    {
                        if (URLUtil.isNetworkUrl(url))
                        {
                            view.loadUrl(url);
                            return true;
                        }
                        else
                        {
                            return true;

                        }
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        });
        // The stored adUrl gets the token and version too when it contains "t=1", and isSameHost
        // and the share menu later use this form.
        adUrl = addParam(adUrl);
        adWeb.loadUrl(adUrl);
    }


    /**
     * Only the payment request code is handled; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WECHAT_PAY) {
            adWeb.reload();
        }
    }

    @SuppressWarnings("unused")
    private String getReferrerFromUrl(String url)
    {
        try
        {
            if (!TextUtils.isEmpty(url) && url.contains(".com"))
            {
                return url.substring(0, url.indexOf(".com") + 4);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The popup has a single entry, the share item, so any click in showPopupWindow shares the
     * page.
     */
    private List<MenuItem> getList()
    {
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(getString(R.string.news_share)));
        return list;
    }

    /**
     * Packs the title, content and link into a ShareItem and starts ShareActivity with it under
     * the "shareItem" extra.
     */
    protected void doShareThread(String shareTitle, String shareContent, String shareLinkUrl)
    {

        Intent intent = new Intent(this, ShareActivity.class);
        ShareItem item = new ShareItem();
        item.setTitle(shareTitle);
        item.setContent(shareContent);
        item.setLinkUrl(shareLinkUrl);
        intent.putExtra("shareItem", item);
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.id_btn_show_more)
        {
            showPopupWindow(v);
        }
        else if (id == R.id.image_return)
        {
            gotoBack();
        }
        else if (id == R.id.closed_img)
        {
            startNextActivity();
        }
    }

    private void showPopupWindow(View parent)
    {
        mPopupWindow = PopupWindowUtil.makePopupWindow(this, getList(), new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // Shares the title currently shown, which may be the page title, with empty
                // content and the stored adUrl.
                String title = titleView.getText().toString().trim();
                doShareThread(title, "", adUrl);
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Drops the popup below the share button, shifted 30 pixels down.
        mPopupWindow.showAsDropDown(parent, 0, 30);
    }

    /**
     * Hosts are compared ignoring case. The result is false when either URL has no host or when
     * adUrl is null.
     */
    private boolean isSameHost(String url)
    {
        String host = Uri.parse(url).getHost();
        return host != null && adUrl != null && host.equalsIgnoreCase(Uri.parse(adUrl).getHost());
    }

    /**
     * Only URLs containing "t=1" are changed. The parameters are appended with "&", so the URL is
     * expected to already have a query string. Empty, null or other URLs are returned as they are.
     */
    private String addParam(String url)
    {
        if (!TextUtils.isEmpty(url) && url.contains("t=1"))
        {
            StringBuffer sbURL = new StringBuffer(url);

            String versionName = MyApp.getVersionName();

            sbURL.append("&token=").append(MyApp.token).append("&version=").append(versionName);

            return sbURL.toString();

        }
        return url;
    }

    /**
     * Steps back through the WebView history first, and leaves the screen only when there is no
     * earlier page.
     */
    private void gotoBack()
    {
        if (adWeb != null && adWeb.canGoBack())
        {
            adWeb.goBack();
        }
        else
        {
            startNextActivity();
        }
    }

    /**
     * Picks the next screen. If the agreement has been accepted, it goes to login when needLogin
     * is set, or else to the home screen. Otherwise it marks the guide as used and goes to the
     * agreement screen.
     */
    private void startNextActivity()
    {

        if (ConfigUtil.getAgreeUsed())
        {
            if (needLogin)
            {
                startLogin();
            }
            else
            {
                try
                {
                    // If the home screen is already the root of a running task, this activity just
                    // finishes and uncovers it. Otherwise the main action is started first. If
                    // Class.forName throws, the exception is caught and the activity stays open.
                    boolean isExist = isExsitMianActivity(Class
                            .forName("com.welnenix.yangsheng.ui.HomeActivity"));
                    if (isExist)
                    {
                        finish();
                    }
                    else
                    {
                        startActivity(new Intent("com.yangsheng.action.MAIN"));
                        finish();
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        else
        {
            // The guide flag is stored before the agreement screen opens, on both the finish and
            // the start paths.
            ConfigUtil.setGuideUsed(this, true);

            try
            {
                boolean isExist = isExsitMianActivity(Class
                        .forName("com.welnenix.yangsheng.ui.AgreeActivity"));
                if (isExist)
                {
                    finish();
                }
                else
                {
                    startActivity(new Intent("com.yangsheng.action.AGREE"));
                    finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    /**
     * Decides needLogin from the stored user name and token. When either is missing the answer is
     * immediate. Otherwise the token is renewed on a worker thread, and the server result code is
     * applied on the UI thread.
     */
    private void accountExist()
    {
        final String[] accountInfo = ConfigUtil
                .getLoginUserInfo(this.getApplicationContext());
        final String token = MyApp.loadUserToken();
        // Assumes getLoginUserInfo returns an array with at least one element, the user name.
        final String name = accountInfo[0];

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(name))
        {
            needLogin = true;
        }
        else
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Runs off the main thread because both calls go to the server. Only
                        // UnknownHostException is caught, which leaves needLogin unchanged.
                        final String[] response = WebService.renewalUserToken(name, token);

                        // 取个人信息
                        WebService.getUserInfo(name, MyApp.sUserInfo);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A result code of 0 completes the login in MyApp, -12 forces a
                                // new login, and any other code leaves needLogin as it is.
                                int resultCode = Integer.parseInt(response[0]);
                                if (resultCode == 0)
                                {
                                    MyApp.onLoginOK();
                                }
                                // 返回-12时，需要重新登陆
                                else if (resultCode == -12)
                                {
                                    needLogin = true;
                                }
                            }
                        });
                    }
                    catch (UnknownHostException e)
                    {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Chooses dynamic login when its flag is not set, and the normal login screen otherwise. The
     * finish below runs on every path, so this activity always closes.
     */
    private void startLogin()
    {
        // 动态登录
        if (!ConfigUtil.getShowDLoginUsed(this))
        {
            
            try
            {
                boolean isExist = isExsitMianActivity(Class
                        .forName("com.welnenix.yangsheng.activity.DynamicLoginActivity"));
                if (isExist)
                {
                    finish();
                }
                else
                {
                    startActivity(new Intent(this, DynamicLoginActivity.class));
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                boolean isExist = isExsitMianActivity(Class
                        .forName("com.welnenix.yangsheng.activity.LoginActivity"));
                if (isExist)
                {
                    finish();
                }
                else
                {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        finish();
    }

    /**
     * Resolves the class to a component in this app and reports whether it is the base activity of
     * any task returned by getRunningTasks(10). At most 10 tasks are checked, and false is
     * returned when the class does not resolve.
     */
    private boolean isExsitMianActivity(Class<?> cls)
    {

        Intent mintent = new Intent(this, cls);

        ComponentName cmpname = mintent.resolveActivity(getPackageManager());

        if (null != cmpname)
        {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfoList)
            {
                if (runningTaskInfo.baseActivity.equals(cmpname))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The back key is always consumed and goes through the same WebView history and navigation
     * path as the back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gotoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Destroys the WebView and drops the reference so that gotoBack's null check sees the released
     * view.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adWeb != null)
        {

            adWeb.destroy();
            adWeb = null;
        }

    }
}
