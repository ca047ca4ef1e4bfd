package com.utils;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.printer.Printer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 把打印的日志保存到给定的列表中
 */
public class ContainerPrinter implements Printer {

    private final List<LogInfo> mContainer;

    public ContainerPrinter(List<LogInfo> container) {
        mContainer = container;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        LogInfo info = new LogInfo();
        info.setTag(tag);
        info.setCallsite(LogLevel.getLevelName(logLevel));
        info.setMessage(msg);
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        synchronized (mContainer) {
            mContainer.add(info);
        }
    }
}
