/*
 * Login-screen base activity; after the parent's onCreate it calls checkPermission, which builds a
 * list of the storage-write and phone-state permissions.
 */
package com.welnenix.yangsheng.activity;

import android.Manifest;
import android.os.Bundle;

/**
 * 基本登录界面
 */
public class BaseLoginActivity extends Base2Activity{
    protected final int permissionRequestCode =300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    private void checkPermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
    }
}
