/*
 * Answers two questions about the running app. It checks whether a package is installed by
 * scanning the package manager's installed list. It checks whether the current process is the main
 * one by comparing the process name with the application's package name. That name comes from
 * Application.getProcessName on Android P and later, and from a reflective call into
 * ActivityThread before that.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Package helper class.
 */
public class PackageHelper {

    public static boolean isAppInstalled(final String packageName) {
        List<PackageInfo> packages = EaseUIApplication.getInstance().getPackageManager()
                .getInstalledPackages(0);
        // A null or empty list is reported as not installed.
        if (packages == null || packages.isEmpty()) {
            return false;
        }
        for (PackageInfo pInfo : packages) {
            if (TextUtils.equals(pInfo.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean notInstalled(final String packageName) {
        return !isAppInstalled(packageName);
    }


    public static boolean isMainProcess(final Context context) {
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getProcessNameByApplication() :
                getProcessNameByReflection();
        // A secondary process named like "pkg:remote" differs from the package name and yields
        // false, as does a null name from failed reflection.
        return context.getApplicationInfo().packageName.equals(processName);
    }

    private static String getProcessNameByReflection() {
        String processName = null;
        try {
            // currentProcessName is static, so it is invoked with a null receiver; any Throwable
            // along the way leaves processName null.
            @SuppressLint("PrivateApi") final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            final Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (final Throwable e) {
        }
        return processName;
    }

    /**
     * 返回当前进程名称。
     *
     * @return 当前进程名称。
     */
    private static String getProcessNameByApplication() {
        return Application.getProcessName();
    }
}
