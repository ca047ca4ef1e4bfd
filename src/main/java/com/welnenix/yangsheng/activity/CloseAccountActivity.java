/*
 * Lets a logged-in user ask for their account to be closed. The close button opens a confirmation
 * dialog, and confirming it calls closeAccount. That method runs WebUserService.closeAccount on
 * the io scheduler and hands the response to parse on the main thread. When the response reports
 * error 0, the user sees a success toast, an "exitApp" broadcast goes out and the bound phone is
 * cleared. Any other error shows the server's message. Taps that come too quickly in a row are
 * ignored, so the dialog is not stacked.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.v2.R;
import com.utils.Log;
import com.utils.android.util.NoDoubleClickUtils;
import com.view.CloseAccountRemindDialog;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloseAccountActivity extends Base2Activity implements View.OnClickListener {

    private Button mCloseAccountBtn;
    private Button mCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.close_account);
        setCaption(R.string.close_account_text);
        initViews();
    }

    private void initViews() {
        mCloseAccountBtn = (Button) findViewById2(R.id.close_button);
        mCloseAccountBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById2(R.id.cancel_button);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early on rapid repeated taps, so neither the dialog nor finish is triggered
        // twice.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        if (v == mCloseAccountBtn ) {
            showCloseAccountRemindDialog();
        } else if (v == mCancelBtn ) {
            finish();
        }
    }

    private void showCloseAccountRemindDialog() {
        CloseAccountRemindDialog closeAccountRemindDialog = new CloseAccountRemindDialog(this);
        closeAccountRemindDialog.setOnDialogClickListener(new CloseAccountRemindDialog
                .OnDialogClickListener() {
            @Override
            public void sureAction() {
                closeAccount();
            }
        });
        closeAccountRemindDialog.show();
    }

    private void closeAccount() {
        // The login check runs before any network work, so a logged-out user gets only a toast and
        // no request is sent.
        if (!MyApp.isLoginOK()) {
            Toast.makeText(this, R.string.not_login_now, Toast.LENGTH_SHORT).show();
            return;
        }
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The service call runs synchronously on the io thread and its string result
                    // is emitted once. UnknownHostException is the only exception turned into
                    // onError.
                    subscriber.onNext(WebUserService.closeAccount());
                    subscriber.onCompleted();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The response can arrive after the screen has closed, so the toast is
                        // skipped once the activity is destroyed.
                        if (!isDestroyed()) {
                            showToast(getString(R.string.net_err_try_later));
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        parse(response);
                    }
                });
    }

    private void parse(String response) {
        try {
            // A null response is ignored, and a destroyed activity skips all UI work.
            if (response == null || isDestroyed())
                return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when "error" is missing, so a JSON body without that key is
                // treated as success.
                int error = jsonObject.optInt("error");
                String msg = jsonObject.optString("msg");
                if (error == 0) {
                    Toast.makeText(this, R.string.apply_close_account_success_text, Toast.LENGTH_SHORT)
                            .show();
                    // Announces the exit to the rest of the app through the shared broadcast
                    // action.
                    sendBroadcastByType("exitApp");
                    // clear binding info
                    MyApp.sBindPhone = null;
                } else {
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON is reported with the same generic network message
                // used in onError.
                showToast(getString(R.string.net_err_try_later));
            }
        } catch (Resources.NotFoundException e) {
            // Failed string-resource lookups in the toasts are caught here and only logged.
            Log.e(e);
        }
    }

    private void sendBroadcastByType(String type) {
        // An implicit broadcast with a fixed action, where the "type" extra tells receivers which
        // event happened.
        Intent mIntent = new Intent();
        mIntent.setAction("welnenix.yangsheng.action.broadcast");
        mIntent.putExtra("type", type);
        this.sendBroadcast(mIntent);
    }
}
