package com.welnenix.yangsheng.ui;

import com.welnenix.yangsheng.R;

class SendSucceedRunnable implements Runnable {
    final  CreateDynamicActivity owner;
    SendSucceedRunnable(CreateDynamicActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.mToast(R.string.sns_create_succeed);
        owner.setResult(-1/*RESULT_OK*/);
        owner.finish();
    }

}
