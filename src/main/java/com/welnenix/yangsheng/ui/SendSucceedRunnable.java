/*
 * Runs on the UI thread after a successful post: shows the success toast, then sets RESULT_OK on
 * the owning activity and finishes it.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;

import com.welnenix.yangsheng.R;

class SendSucceedRunnable implements Runnable {
    final  CreateDynamicActivity owner;
    SendSucceedRunnable(CreateDynamicActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.mToast(R.string.sns_create_succeed);
        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }

}
