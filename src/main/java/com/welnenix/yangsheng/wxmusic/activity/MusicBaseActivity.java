/*
 * Base for the music screens: onCreate creates a Handler on the main thread for subclasses, and
 * two helpers show a short toast from either a string resource id or literal text.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.welnenix.yangsheng.activity.StatisticsActivity;

public class MusicBaseActivity extends StatisticsActivity {
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    protected void mToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    protected void mToast(String res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }
}
