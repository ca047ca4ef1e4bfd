/*
 * Shows the licence page from the main web host in a WebView that runs JavaScript, with a titled
 * caption above it, by handing the view to the base class through setContentView2.
 */
package com.welnenix.yangsheng.activity;

import com.network.TopWebService;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.welnenix.yangsheng.v2.R;

public class AgreementActivity extends Base2Activity{
    /**
     * Fixed page address built from the shared base web URL.
     */
    private String url = TopWebService.MAIN_WEB_URL + "/licence/doctor.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCaption(R.string.agreement_details);
        WebView webView = new WebView(this);
        webView.loadUrl(url);
        // A certificate error shows a non-cancelable dialog whose buttons either continue or
        // cancel the load. The dialog uses the string resources of another library module.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(com.hyphenate.easeui.R.string.ssl_error_tips_text);
                builder.setPositiveButton(com.hyphenate.easeui.R.string.ssl_error_pbtn_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(com.hyphenate.easeui.R.string.ssl_error_nbtn_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The WebView is created in code and passed to the base class, which places it in the
        // content area.
        setContentView2(webView);
    }
}
