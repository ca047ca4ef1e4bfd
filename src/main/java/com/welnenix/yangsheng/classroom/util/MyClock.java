/*
 * Gives a clock anchored to a server time. The first non-null time passed to start is kept
 * together with the elapsed-realtime reading at that moment, and now adds the time elapsed since
 * then. Until that happens, now returns device time and calls syncTime, whose background thread
 * fetches the server time and feeds it to start.
 */
package com.welnenix.yangsheng.classroom.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DateUtils;
import com.utils.MyLog;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;

/**
 * 本地时钟
 */
public class MyClock {

    private static Date sInitialTime;

    private static long sStartTime;

    public static synchronized void start(Date initialTime) {
        // Once set, the anchor is never replaced, so later starts and syncs have no effect.
        if (sInitialTime != null) return;
        if (initialTime != null) {
            MyLog.logd("MyClock", "---init clock---");
            sInitialTime = initialTime;
            sStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized Date now() {
        if (sInitialTime == null) {
            syncTime();
            return new Date();
        }
        // Elapsed realtime does not follow changes to the device wall clock, so the result moves
        // only with real time passed since start.
        long runningTime = SystemClock.elapsedRealtime() - sStartTime;
        return new Date(sInitialTime.getTime() + runningTime);
    }
    /**
     * Each call starts a new thread, so every now made before the first successful sync sends
     * another request. A failed lookup or an unparsable reply leaves the clock unset.
     */
    public static void syncTime(){
        /**
         * 同步手机系统时间与服务器时间
         */
        new Thread() {
            @Override
            public void run() {
                try {
                    String time = WebService.getSystemCurrentTime();
                    if (!TextUtils.isEmpty(time)) {
                        MyClock.start(DateUtils.str2date(time));
                        MyLog.logd("MyClock", "sync time to " + time);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
