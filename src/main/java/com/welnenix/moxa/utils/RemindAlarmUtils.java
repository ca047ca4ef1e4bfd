/*
 * Schedules and cancels a single daily reminder alarm that wakes the device and broadcasts to
 * RemindAlarmReceiver. The next occurrence of the given hour and minute is chosen, today or
 * tomorrow, at second zero. Scheduling and cancelling both build the same broadcast PendingIntent
 * with request code 0, so a new reminder replaces the previous one and closeRemind cancels it.
 */
package com.welnenix.moxa.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnenix.moxa.receiver.RemindAlarmReceiver;

import java.util.Calendar;

public class RemindAlarmUtils {

    private Context context;
    private static RemindAlarmUtils remindUtils;

    private RemindAlarmUtils(Context context){
        this.context = context;
    }

    /**
     * Call this before the instance methods, since they read the stored context.
     */
    public static RemindAlarmUtils init(Context context){
        // 只留应用的 Context (不把某个界面留在静态变量里); 每次取用时对齐调用者所在的应用
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (remindUtils == null){
            remindUtils = new RemindAlarmUtils(app);
        } else {
            remindUtils.context = app;
        }
        return remindUtils;
    }

    public void remindJiuLiao(int hour, int minute){
        Calendar calendarNow = Calendar.getInstance();
        int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
        int minuteNow = calendarNow.get(Calendar.MINUTE);
        Calendar calendar = Calendar.getInstance();
        // A target in the current minute counts as today. For example, at 21:30 a request for 8:00
        // falls to the next day at 08:00:00, while 21:30 stays today.
        if (hour > hourNow || (hour == hourNow && minute >= minuteNow)){
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),hour,minute,0);
        }else{
            // Adding one to the day works past month end because Calendar is lenient by default
            // and rolls the 32nd over into the next month.
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) + 1,hour,minute,0);
        }
        long time = calendar.getTimeInMillis();

        Intent intent = new Intent(context, RemindAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm, so it must be scheduled again to remind the next day.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public void closeRemind(){
        Intent intent = new Intent(context, RemindAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
