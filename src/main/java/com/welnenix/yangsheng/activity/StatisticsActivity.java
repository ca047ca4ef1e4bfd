/*
 * Abstract base activity that reports page and resume/pause events to JDFStatService and listens
 * for the multiple-login broadcast only while resumed. When that broadcast arrives, a dialog that
 * cannot be dismissed by back or outside taps is shown, and its single button calls
 * MyApp.onLoginOut. Subclasses hosting fragments call setContainFragment(true) to skip the
 * activity-level page start/end calls. onCreate optionally colors the status bar, and subclasses
 * pick the color through getSystemBarColor.
 */
package com.welnenix.yangsheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dialog.NormalDialog;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;

/**
 * 作用:该类用来进行jdf数据统计分析的类继承StatisticsActivity
 * 
 */
public abstract class StatisticsActivity extends AppCompatActivity {
    /**
     * TAG
     */
    protected String TAG = "TAGS";
    /**
     * action
     */
    protected final String MULTIPLE_LOGIN = "com.welnenix.action.multiple.login";
    /**
     * 是否有Fragment
     */
    private boolean containFragment;
    /**
     * 用於多地登錄的LoginDetectionReceiver
     */
    protected LoginDetectionReceiver mReceiver;
    /**
     * 用於多地登錄時的NormalDialog
     */
    private NormalDialog dialog;
    /**
     * 是否设置透明状态栏
     */
    private boolean needImmersiveBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is read only here, so a subclass must call setNeedImmersiveBar(false) before
        // super.onCreate for it to take effect.
        if (isNeedImmersiveBar()) {
            setSystemBarTransparent();
        }
        //创建LoginDetectionReceiver
        mReceiver = new LoginDetectionReceiver();
        //初始化NormalDialog
        initDialog();
    }

    /**
     * 方法把NormalDialog抽出来
     */
    private void initDialog() {
        dialog = new NormalDialog(this);
        dialog.setTitle(getString(R.string.offline_remind));
        dialog.setMsg(getString(R.string.multiple_login));
        // Together with keyListener blocking back, this leaves the positive button as the only way
        // to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        dialog.setOnlyShowPositiveButton();
        dialog.setPositiveText(getString(R.string.exit));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyApp.onLoginOut();
            }
        });
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true for back consumes it inside the dialog; every other key is left to
            // default handling.
            return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay matched with the same check in onPause; changing containFragment between
        // resume and pause would leave an unbalanced start or end call.
        if (!isContainFragment()) {
            JDFStatService.onPageStart(this.getClass().getSimpleName());
        }
        JDFStatService.onResume(this);
        //註冊广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(MULTIPLE_LOGIN);
        // Registered on every resume and unregistered on every pause, so the prompt can only
        // appear while this activity is in the foreground; the pair must stay balanced because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isContainFragment()) {
            JDFStatService.onPageEnd(this.getClass().getSimpleName());
        }
        JDFStatService.onPause(this);
        unregisterReceiver(mReceiver);
    }

    protected boolean isContainFragment() {
        return containFragment;
    }

    protected void setContainFragment(boolean containFragment) {
        this.containFragment = containFragment;
    }

    public boolean isNeedImmersiveBar() {
        return needImmersiveBar;
    }

    /**
     * @param needImmersiveBar false：不设置透明状态栏 true：设置透明状态栏
     */
    public void setNeedImmersiveBar(boolean needImmersiveBar) {
        this.needImmersiveBar = needImmersiveBar;
    }

    /**
     * 设置系统状态栏透明
     */
    private void setSystemBarTransparent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int color = getSystemBarColor();
                // The default getSystemBarColor returns Color.TRANSPARENT, which is 0, so the
                // status bar becomes blue_title unless a subclass returns a nonzero color; fully
                // transparent cannot be chosen this way.
                getWindow()
                        .setStatusBarColor(color == 0 ? getResources().getColor(R.color.blue_title) : color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the activity itself, not the application context.
     */
    protected Context getAppContext() {
        return this;
    }

    protected int getSystemBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * 多地登录广播
     */
    private class LoginDetectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the action again still matters for Intents delivered directly to this
            // receiver.
            if (TextUtils.equals(intent.getAction(), MULTIPLE_LOGIN)) {
                // Guards against repeated broadcasts trying to show the same dialog again while it
                // is open.
                if (!dialog.isShowing()) {
                    //弹框提示
                    dialog.show();
                }
            }
        }
    }
}
