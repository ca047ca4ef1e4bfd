/*
 * Wraps EasyPermissions. hasPermission checks against the application context. The short Activity
 * and Fragment request overloads fill the dialog buttons from the easy_sure and easy_cancel
 * strings, then delegate to the full overload, which builds one PermissionRequest.
 * onRequestPermissionsResult passes the system's result arrays on to EasyPermissions, so hosts
 * call it from their own result callback.
 */
package com.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.R;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionUtils {
    public static boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(EaseUIApplication.getContext(), perms);
    }

    /**
     * 请求Actvity中的权限
     */
    public static void requestPermissions(@NonNull Activity host, String rationale,
                                          int requestCode, @NonNull String... perms) {
        requestPermissions(host, rationale, host.getString(R.string.easy_sure), host.getString(R.string.easy_cancel), requestCode, perms);
    }

    /**
     * 请求Fragment中的权限
     */
    public static void requestPermissions(@NonNull Fragment host, String rationale,
                                          int requestCode, @NonNull String... perms) {
        // The fragment's activity becomes the request host, so the fragment must be attached, and
        // the result arrives at that activity.
        requestPermissions(host.getActivity(), rationale, host.getString(R.string.easy_sure), host.getString(R.string.easy_cancel), requestCode, perms);
    }

    public static void requestPermissions(@NonNull Activity host, String rationale, String positiveText, String negativeText,
                                          int requestCode, @NonNull String... perms) {
        // requestCode comes back with the result, which lets callers tell several requests apart.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(host, requestCode, perms)
                .setRationale(rationale)
                .setPositiveButtonText(positiveText)
                .setNegativeButtonText(negativeText)
                .build());
    }


    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
