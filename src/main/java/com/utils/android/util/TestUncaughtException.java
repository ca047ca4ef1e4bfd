package com.utils.android.util;

import android.content.Context;
import android.util.Log;

import com.hyphenate.easeui.utils.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃信息写入日志目录，再交给系统原有的处理
 */
public class TestUncaughtException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TestUncaughtException";
    private static final TestUncaughtException sInstance = new TestUncaughtException();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private TestUncaughtException() {
    }

    public static TestUncaughtException getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        File dir = new File(AppConfig.JDF_LOG_PATH);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "save crash info failed", e);
        }
    }
}
