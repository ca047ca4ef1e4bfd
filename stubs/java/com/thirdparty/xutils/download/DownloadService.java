// Stand-in for the xUtils download-manager module (com.thirdparty.xutils.download): hands out the app's one DownloadManager.
package com.thirdparty.xutils.download;

import android.content.Context;

public class DownloadService {

    private static DownloadManager sManager;

    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (sManager == null) {
            sManager = new DownloadManager(appContext.getApplicationContext());
        }
        return sManager;
    }
}
