/*
 * Receives an auto-login result: a nonzero result starts LoginActivity through the owning
 * CreateDynamicActivity's context field, and zero does nothing.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;

import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.util.AutoLogin;

class LoginResultListener implements
        AutoLogin.LoginResult {
    final CreateDynamicActivity owner;
    LoginResultListener(CreateDynamicActivity activity) {
            owner = activity;
        }
    public void onResult(int result) {
        if(result != 0) {
            Intent intent = new Intent(owner.context,
                    LoginActivity.class);
            owner.context.startActivity(intent);
        }
    }
}
