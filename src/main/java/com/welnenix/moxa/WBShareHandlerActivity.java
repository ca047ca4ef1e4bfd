/*
 * Logs a share response for both the launching intent and any later intent delivered to the
 * running activity.
 */
package com.welnenix.moxa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welnenix.moxa.utils.LogUtils;

public class WBShareHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Routing the launch intent through onNewIntent keeps first delivery and redelivery on one
        // path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("shareResult", "WB resp.");
    }

}
