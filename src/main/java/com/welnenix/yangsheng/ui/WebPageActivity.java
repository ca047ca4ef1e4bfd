/*
 * Shows a web page named by the launching intent's "link_url" extra in a WebView with a progress
 * bar, and closes at once when that extra is empty. Page links open inside the same WebView, while
 * tel: and sms: links and downloads go to other apps through ACTION_VIEW. Unless the "types" extra
 * is TYPE_NO_SHARE, a title-bar button opens a popup menu for refreshing, sharing, sending to a
 * contact screen or copying the link. The same extra chooses the menu layout, where the share text
 * comes from and whether the shared link carries user parameters. Page script can call
 * onSendSucceed on "android_inquiry" to close the screen with RESULT_OK.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.share.ShareItem;
import com.brimezo.demo.ShareFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageActivity extends BaseActivity implements DownloadListener {
	
    /**
     * TYPE_NO_SHARE is compared with currentType to hide the menu button.
     */
    public static final int TYPE_NO_SHARE = 80;
    public static final int TYPE_AJYS_DOWNLOAD = 90;
    
    public static final String TYPE = "types";

    private WebView mWebPage;
    private NumberProgressBar mProgressBar;

    private PopupMenu mPopupMenu;
    
    private String mTitle;
    private String mLinkUrl;
    private String mShareInfo;
    private String thumbUrl = "http://static.example/logo/app_logo.png";
    private int currentType;
    /**
     * Stands for "no types extra given"; when currentType still equals it, the default menu, the
     * JSON-parsed share text and the bare link are used.
     */
    private int defaultValue = -100;
    private ShareFunction function;
    
    public @Override void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = getIntent().getStringExtra("title");
        mLinkUrl = getIntent().getStringExtra("link_url");
        mShareInfo = getIntent().getStringExtra("share_info");
        currentType = getIntent().getIntExtra("types", defaultValue);
        // This check comes before the layout is inflated, so an early finish leaves mWebPage and
        // mPopupMenu null; onBackPressed and onDestroy null-check them for that reason.
        if(TextUtils.isEmpty(mLinkUrl)) {
            finish();
            return;
        }
        
        function = new ShareFunction(this);
        
        initializeContentView(R.layout.acitivty_web_page);

        setCommonTitle(mTitle);

        mProgressBar = (NumberProgressBar) findViewById(com.welnenix.yangsheng.R.id.progress);
        mProgressBar.setMax(100);

        mWebPage = (WebView) findViewById(R.id.web_page);
        setupWebView();
        // Needs currentType, which is read from the intent above.
        setMoreView();
        WebSettings settings = mWebPage.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // Page script reaches JSNativeInterface as the object "android_inquiry"; only its
        // @JavascriptInterface methods can be called.
        mWebPage.addJavascriptInterface(new JSNativeInterface(), "android_inquiry");
        mWebPage.setDownloadListener(this);
        // Together with LOAD_NO_CACHE, this makes every visit fetch the page fresh.
        mWebPage.clearCache(true);
        mWebPage.loadUrl(mLinkUrl);
    }

    private void setMoreView() {
		if(currentType == TYPE_NO_SHARE)
			return;
		else {
			getTitleBar().addActionImage(R.drawable.btn_reply_sort_normal,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPopupMenu();
						}
					});
		}
	}
    
	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's history and leaves the screen only when there is
		// none.
		if(mWebPage != null && mWebPage.canGoBack())
			mWebPage.goBack();
		else
			finish();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        if(mPopupMenu != null)
        	mPopupMenu.dismiss();
    }

    private void destroyWebView() {
        if (mWebPage != null) {
            mWebPage.destroy();
        }
    }
    
    private void setupWebView() {
        mWebPage.setWebChromeClient(new WebChromeClient() {
            public @Override void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays hidden after the first full load; refresh makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading these schemes and lets the
                // system's dialer or messaging app handle them.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                // Every other URL loads in this WebView, so following a link never leaves the
                // screen.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public class JSNativeInterface {
        @JavascriptInterface
        public void onSendSucceed() {
            onSucceed();
        }

        @JavascriptInterface
        public void onSendError() {

        }
    }

    private void showPopupMenu() {
		// The themed context applies the MyPopupMenu style to the popup.
		ContextThemeWrapper mContext = new ContextThemeWrapper(this, R.style.MyPopupMenu);
		mPopupMenu = new PopupMenu(mContext, getTitleBar());
		int menuId = R.menu.web_page_more;
        
		// Any explicit type selects the second menu layout; TYPE_NO_SHARE never gets here because
		// setMoreView adds no button for it.
		if (currentType != defaultValue){
			menuId = R.menu.web_page_more_2;
		}
		
        mPopupMenu.getMenuInflater().inflate(menuId, mPopupMenu.getMenu());

        mPopupMenu.setGravity(Gravity.TOP | Gravity.RIGHT);

        // Set popup menu item click listener.
        mPopupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
            public @Override boolean onMenuItemClick(MenuItem item) {
            	mPopupMenu.dismiss();
                switch (item.getItemId()) {
                case R.id.action_refresh:
                    refresh();
                    break;
                case R.id.share_to_wechat:
                	//微信
                	function.shareToWXBuddy(getShareItem());
                	break;
                case R.id.share_to_wechat_zone:
                	//朋友圈
                	function.shareToWXFriends(getShareItem());
                	break;
                case R.id.share_to_qq:
                	//qq
                	function.shareToQQBuddy(getShareItem());
                	break;
                case R.id.share_to_qq_zone:
                	//qq空间
                	function.shareToQQZone(getShareItem());
                	break;
                case R.id.share_to_friend:
                	shareToFriend();
                	break;
                case R.id.copy_link:
                	copyLink();
                	break;
                }

                return true;
            }
        });

        mPopupMenu.show();
		
	}

    /**
     * A new item is built on each share, so the link gets a fresh timestamp every time.
     */
    private ShareItem getShareItem(){
    	ShareItem item = new ShareItem();
    	item.setTitle(mTitle);
    	item.setContent(getshareInfo());
    	item.setLinkUrl(getLinkUrl());
    	item.setThumbUrl(thumbUrl);
    	return item;
    }
    
    private String getLinkUrl(){
    	if (currentType == defaultValue) {
    		return mLinkUrl;
		}else {
			if (MyApp.isLoginOK()) {
				StringBuffer sb = new StringBuffer(mLinkUrl);
	    		sb.append("?uid=").append(MyApp.sUserInfo.mUsername)
	    		  .append("&time=").append(System.currentTimeMillis()/1000);
	    		return sb.toString();
			}else {
				return mLinkUrl;
			}
		}
    }
    
    /**
     * With the default type, share_info is a JSON object and only its "desc" field is shared; with
     * other types, the raw string is shared.
     */
    private String getshareInfo(){
    	if (currentType == defaultValue) {
    		return parseShareInfo();
		}else {
			return mShareInfo;
		}
    }
    
    /**
     * Returns null when share_info can't be parsed as JSON, and an empty string when "desc" is
     * absent; {"desc":"a<br>b"} gives "a", a newline, then "b".
     */
    private String parseShareInfo(){
    	String shareInfo = null;
		try {
			JSONObject mJSobj = new JSONObject(mShareInfo); 
			shareInfo = mJSobj.optString("desc");
			shareInfo = shareInfo.replace("<br>", "\n");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return shareInfo;
    }
    
    private void shareToFriend(){
    	 Intent intent = new Intent();
         intent.setClass(this, ContactShareActivity.class);
         // The contact screen gets the raw share_info string, not the parsed description.
         intent.putExtra("shareInfo", mShareInfo);
         startActivity(intent);
    }
    
    private void copyLink(){
    	ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
    	// Copies the same link that sharing would send, with uid and time appended when those
    	// apply.
    	cmb.setText(getLinkUrl());
    	Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
    
    @Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is used; the type, size and headers are left to the app that opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
	}

	private void refresh() {
        mProgressBar.setVisibility(View.VISIBLE);
        mWebPage.reload();
    }

    private void onSucceed() {
        // The result is set before finish so that the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
