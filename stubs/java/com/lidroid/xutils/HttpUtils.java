// Stand-in for xUtils 2 (com.lidroid.xutils): starts file downloads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        // Each download gets its own new thread here, unlike xUtils, which queues downloads on a
        // bounded thread pool.
        return new HttpHandler<File>(url, target, autoResume, autoRename, callback).start();
    }
}
