/*
 * A WebView that reports scroll offsets to an optional listener and asks the user, through a
 * dialog, how to handle SSL certificate errors. Each of the three constructors installs the same
 * WebViewClient, so this behaviour applies however the view is created; a later setWebViewClient
 * call would replace it.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.easeui.R;

public class CustomWebView extends WebView {
    public interface OnWebViewScrollChangeListener {
        void onScrollChanged(int x, int y);
    }

    /**
     * Optional; while null, scroll changes are not forwarded.
     */
    private OnWebViewScrollChangeListener mListener;

    public CustomWebView(Context context) {
        super(context);
        setMyWebViewClient(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMyWebViewClient(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMyWebViewClient(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the new horizontal and vertical offsets are passed on, and the old ones are
            // dropped.
            mListener.onScrollChanged(l, t);
        }
    }

    public void setOnWebViewScrollChangeListener(OnWebViewScrollChangeListener listener) {
        mListener = listener;
    }

    /**
     * The constructor's context is captured by the client and used to build the dialog, so it must
     * be able to show an appcompat dialog, such as an Activity.
     */
    private void setMyWebViewClient(Context context) {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                // let the user decide whether to continue despite the certificate error
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.ssl_error_tips_text);
                builder.setPositiveButton(R.string.ssl_error_pbtn_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continues loading despite the certificate error.
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton(R.string.ssl_error_nbtn_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Abandons the load.
                                handler.cancel();
                            }
                        });
                // Back press and outside touches cannot dismiss the dialog, so the pending load is
                // settled only through one of the two buttons.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
