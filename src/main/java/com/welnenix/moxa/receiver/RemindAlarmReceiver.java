/*
 * Receives the reminder alarm broadcast and opens RemindAlarmActivity. The receiver context is not
 * an activity, so the new-task flag is required to start it.
 */
package com.welnenix.moxa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnenix.moxibustadvisor.RemindAlarmActivity;

public class RemindAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context, RemindAlarmActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }
}
