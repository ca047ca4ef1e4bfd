/*
 * Configures the XLog library for the app's log output and reports exceptions to a remote logging
 * service. initXlog installs a logcat printer, a ContainerPrinter that gathers entries into a list
 * only that printer holds, and, unless file logging is removed, a date-named file printer under
 * the log path for the app channel. The one-line wrappers pass messages to those printers. The
 * exception paths print the stack trace, turn the throwable into a LogInfo record through BuildLog
 * and post it with AddRemoteLog unless it is a SocketTimeoutException.
 */
package com.utils;

import com.bean.RestResponse;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.MobileInfoUtil;
import com.network.LoggerService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Log {
    /**
     * Every entry at VERBOSE or above passes, tagged with the app channel; removeFileLog true
     * leaves out the file printer, so entries reach only logcat and the container list.
     */
    public static void initXlog(boolean removeFileLog) {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.VERBOSE)
                .tag(EaseUIApplication.getAppChannel())
                .build();

        ArrayList<LogInfo> logs = new ArrayList<LogInfo>();
        ContainerPrinter cp = new ContainerPrinter(logs);
        if (!removeFileLog) {
            File path = new File(AppConfig.JDF_LOG_PATH, EaseUIApplication.getAppChannel());
            XLog.init(
                    config,
                    new AndroidPrinter(),             // 通过 println 打印到 logcat
                    new FilePrinter                  // 打印到文件的打印器
                            .Builder(path.getPath())         // 指定保存日志文件的路径
                            .fileNameGenerator(new DateFileNameGenerator())        //指定日志文件名生成器
                            .build(),
                    cp
            );
        } else
            XLog.init(
                    config,
                    new AndroidPrinter(),             // 通过 println 打印到 logcat
                    cp
            );


    }

    public static void i(String message) {
        XLog.i(message);
    }

    public static void d(String message) {
        XLog.d(message);
    }

    public static void v(String message) {
        XLog.v(message);
    }

    public static void w(String message) {
        XLog.w(message);
    }

    public static void e(String message) {
        XLog.e(message);
    }

    public static void e(Throwable e) {
        e.printStackTrace();

        // XLog.e sits in its own try block so a failure there still lets the remote report be
        // built and sent; socket timeouts are logged locally but never uploaded.
        try {
            XLog.e("error", e);
        } catch (Exception e1) {
        }

        LogInfo err = BuildLog("error", e);
        if (!(e instanceof SocketTimeoutException))
            AddRemoteLog(err);
    }


    /**
     * Sends the record on a background call and returns null at once, so callers never see the
     * outcome. The callbacks report through v and w, which don't reach AddRemoteLog, so a failed
     * upload can't trigger another upload.
     */
    public static Response<RestResponse<LogInfo>> AddRemoteLog(LogInfo log) {
        Retrofit retrofit = RetrofitManager.getRetrofit();
        LoggerService memberService = retrofit.create(LoggerService.class);
        Call<RestResponse<LogInfo>> call = memberService.add(log);
        call.enqueue(new Callback<RestResponse<LogInfo>>() {

            @Override
            public void onResponse(Call<RestResponse<LogInfo>> call, Response<RestResponse<LogInfo>> response) {
                Log.v(response.toString());
            }

            @Override
            public void onFailure(Call<RestResponse<LogInfo>> call, Throwable t) {
                Log.w(t.getMessage());
            }
        });

        return null;
    }

    /**
     * Unlike AddRemoteLog, runs the test call synchronously on the calling thread and returns its
     * Response, or null when execute throws an IOException, whose message is logged at info level.
     */
    public static Response<RestResponse<LogInfo>> TestRemoteLog() {
        Response<RestResponse<LogInfo>> response = null;
        Retrofit retrofit = RetrofitManager.getRetrofit();
        LoggerService memberService = retrofit.create(LoggerService.class);
        Call<RestResponse<LogInfo>> call = memberService.test();

        try {
            response = call.execute();
        } catch (IOException e) {
            Log.i(e.getMessage());
        }

        return response;
    }

    /**
     * Field mapping: tag gets the tag argument, callsite the exception's class name, message
     * getMessage() (which may be null), stacktrace the full printed trace, and line is left empty.
     * For a NullPointerException from e(Throwable), tag is "error" and callsite is
     * "java.lang.NullPointerException".
     */
    private static LogInfo BuildLog(String tag, Throwable e) {

        Writer writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));

        String callsite = tag;
        String message = e.getClass().getName();
        String line = writer.toString();

        String device = EaseUIApplication.getAndroidDeviceID();
        String ac = EaseUIApplication.getAppChannel();
        String av = EaseUIApplication.getVersionName();


        String sv = MobileInfoUtil.getPlatform();
        String uid = EaseUIApplication.userName;
        String days = MobileInfoUtil.getDeviceType();

        //设置日期格式
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();//获取当前日期
        String time = df.format(new Date());

        LogInfo logInfo = new LogInfo();
        logInfo.setac(ac);
        logInfo.setav(av);
        logInfo.setCallsite(message);
        logInfo.setDevice(device);
        logInfo.setLine("");
        logInfo.setUid(uid);
        logInfo.setMessage(e.getMessage());
        logInfo.setModel(days);
        logInfo.setsv(sv);
        logInfo.setStacktrace(line);
        logInfo.setTag(callsite);
        logInfo.setTime(time);

        return logInfo;
    }

    /**
     * Same reporting path as e(Throwable) with the tag "crashLog", but nothing is written to XLog,
     * so locally the error shows only through printStackTrace.
     */
    public static void crashReport(Throwable e) {
        e.printStackTrace();

        LogInfo err = BuildLog("crashLog", e);
        if (!(e instanceof SocketTimeoutException))
            AddRemoteLog(err);

    }

    public static void e(String tag, Throwable e) {
        e.printStackTrace();

        //显示在调试台
        XLog.e(tag, e);

        // The tag argument goes only to the XLog output; the remote record gets an empty tag.
        LogInfo logInfo = BuildLog("", e);


        if (!(e instanceof SocketTimeoutException))
            AddRemoteLog(logInfo);
    }

}
