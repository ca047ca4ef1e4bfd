/*
 * Records the latest outgoing call number in a static field, so getDialPhoneNum on any instance
 * returns what the last such broadcast held.
 */
package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记下最近一次拨出的电话号码 (给医生打电话后按号码找到是哪位医生)
 */
public class ServiceReceiver extends BroadcastReceiver {
    private static String sDialPhoneNum = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // A missing number is stored as an empty string, so readers never get null.
            sDialPhoneNum = number == null ? "" : number;
        }
    }

    public String getDialPhoneNum() {
        return sDialPhoneNum;
    }
}
