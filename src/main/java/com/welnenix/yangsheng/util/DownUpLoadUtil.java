/*
 * Queues file downloads on a shared download thread pool. Each DownloadInfo becomes a
 * DownloadTask, which uses OkHttp to fetch downloadUrl into savePath. If thumbUrl is set, the task
 * then fetches the thumbnail into thumbPath. The singleton holds no state besides its own
 * instance, and closeIO closes streams and only logs failures.
 */
package com.welnenix.yangsheng.util;

import com.welnenix.yangsheng.factory.ThreadPoolProxyFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownUpLoadUtil {

    private static final String TAG = "DownUpLoadUtil";
    private static DownUpLoadUtil sLoadUtil;

    private DownUpLoadUtil() {

    }

    /**
     * The instance is created lazily and checked a second time under the class lock, so two
     * threads racing here create only one.
     */
    public static DownUpLoadUtil getInstance() {
        if (sLoadUtil == null) {
            synchronized (DownUpLoadUtil.class) {
                if (sLoadUtil == null) {
                    sLoadUtil = new DownUpLoadUtil();
                }
            }
        }
        return sLoadUtil;
    }

    /**
     * Returns as soon as the task is queued. Failures are only logged inside the task, so the
     * caller gets no result or error.
     */
    public void download(DownloadInfo info) {
        ThreadPoolProxyFactory.getDownloadThreadPoolProxy().submit(new DownloadTask(info));
    }

    private class DownloadTask implements Runnable {
        private DownloadInfo downloadInfo;

        public DownloadTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            InputStream thumInputStream = null;
            FileOutputStream outputStream = null;
            FileOutputStream thumOutputStream = null;
            // Each task builds its own client and uses it for both requests.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .get()
                    .url(downloadInfo.downloadUrl)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // On an unsuccessful status the body is closed and no file is written, but the
                // thumbnail step still runs.
                if (response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(new File(downloadInfo.savePath));
                    byte[] bytes = new byte[1024];
                    int read;
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                } else {
                    closeIO(response.body());
                }
                // With no thumbUrl the task ends here, and finally still closes the main file's
                // streams.
                if (downloadInfo.thumbUrl == null) {
                    return;
                }
                request = new Request.Builder()
                        .get()
                        .url(downloadInfo.thumbUrl)
                        .build();
                // The first response is replaced here; its body stays open through inputStream
                // until finally closes it.
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    thumInputStream = response.body().byteStream();
                    thumOutputStream = new FileOutputStream(new File(downloadInfo.thumbPath));
                    byte[] bytes3 = new byte[1024];
                    int read3;
                    while ((read3 = thumInputStream.read(bytes3)) != -1) {
                        thumOutputStream.write(bytes3, 0, read3);
                    }
                } else {
                    closeIO(response.body());
                }
            } catch (IOException e) {
                // An IOException on the main file ends the task, so the thumbnail is not fetched.
                e.printStackTrace();
            } finally {
                closeIO(inputStream);
                closeIO(outputStream);
                closeIO(thumInputStream);
                closeIO(thumOutputStream);
            }

        }
    }

    /**
     * Returns true even when close throws; the IOException is only logged.
     */
    public boolean closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
