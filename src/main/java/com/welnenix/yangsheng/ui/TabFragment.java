/*
 * Base class for home-screen tab fragments that react to login and logout broadcasts. onCreate
 * registers a receiver for the two ConfigUtil actions on the application context. The receiver
 * forwards each broadcast to onLoginOK or onLoginOut, which subclasses override. onDestroy
 * unregisters the receiver.
 */
package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.base.StatisticsBaseFragment;
import com.welnenix.yangsheng.util.ConfigUtil;

/**
 * 首页各Tab的Fragment基类：登录、退出登录时回调 onLoginOK / onLoginOut
 */
public class TabFragment extends StatisticsBaseFragment {
    /**
     * The context used to register, kept so onDestroy unregisters from the same one; null means
     * nothing is registered.
     */
    private Context mReceiverContext;

    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConfigUtil.BROADCAST_LOGIN_OK.equals(intent.getAction())) {
                onLoginOK();
            } else if (ConfigUtil.BROADCAST_LOGOUT.equals(intent.getAction())) {
                onLoginOut();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigUtil.BROADCAST_LOGIN_OK);
        filter.addAction(ConfigUtil.BROADCAST_LOGOUT);
        // Uses the application context, so the registration does not depend on the activity
        // staying alive until onDestroy.
        mReceiverContext = getActivity().getApplicationContext();
        // From Android 13 a dynamically registered receiver must declare whether it is exported.
        // Not exported means it only hears broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mReceiverContext.registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mReceiverContext.registerReceiver(mLoginReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field keeps a second onDestroy from unregistering twice, which throws
        // IllegalArgumentException.
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mLoginReceiver);
            mReceiverContext = null;
        }
    }

    /** 登录成功 */
    protected void onLoginOK() {
    }

    /** 退出登录 */
    protected void onLoginOut() {
    }
}
