/*
 * Downloads one DownloadWrap on an AsyncTask background thread and resumes the same way
 * DownloadFile does. It skips as many bytes from the start of the response as the temporary file
 * holds and appends the rest. Sizes are reported through the wrap's setters, which notify its
 * listener. onPreExecute and onPostExecute run on the UI thread around doInBackground.
 * onPostExecute maps the outcome to the wrap's started, ended, cancelled or error notifications.
 * stop sets a volatile flag that the copy loop checks after each chunk.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private DownloadWrap mDownloadItem = null;
    private String mExceptionMsg = null;
    /**
     * Volatile because stop is called on another thread while the background loop reads it.
     */
    private volatile boolean mbStopped = false;
    private boolean mbDownloading = true;

    public DownloadTask(Context context, DownloadWrap dw) {
        super();
        mDownloadItem = dw;
        mbStopped = false;
        mbDownloading = true;
    }

    /**
     * Has no effect once onPostExecute has cleared mbDownloading, so a stop after completion does
     * not turn it into a cancellation.
     */
    public void stop() {
        if (mbDownloading) {
            mbStopped = true;
        }
    }

    public boolean isStopped() {
        return mbStopped;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mbDownloading = true;
        mExceptionMsg = null;
        mDownloadItem.notifyDownloadStarted();
        MyLog.log("DownloadTask, onPreExecute: " + mDownloadItem);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ret = false;
        try {
            ret = downloadFile(mDownloadItem);
        } catch (Exception e) {
            e.printStackTrace();
            mExceptionMsg = e.getMessage();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mbDownloading = false;
        Log.i("welnenix", "onPostExecute:==== " + result + "    mExceptionMsg=" + mExceptionMsg);
        // An exception message means error. With no message, a stop request means cancelled and
        // anything else is reported as ended.
        if (mExceptionMsg == null) {
            if (mbStopped) {
                mDownloadItem.notifyDownloadCancelled();
            } else {
                mDownloadItem.notifyDownloadEnded();
            }
        } else {
            mDownloadItem.notifyDownloadError(null, mExceptionMsg);
        }

        super.onPostExecute(result);
    }

    private Boolean downloadFile(DownloadWrap dw) throws Exception {

        final String remoteUrl = dw.mRemoteUrl;
        String localPath = dw.mLocalPath;
        long totalSize = dw.mTotalSize;

        String lltemp = ConfigUtil.getLocalTempFilename(localPath);
        File flLltemp = new File(lltemp);
        // A redo download throws away the old temporary file, so the length read next is zero and
        // nothing is skipped.
        if (dw.mIsRedo) {
            flLltemp.delete();
        }
        long downLoadSize = flLltemp.length();

        // A failure to create the folders is only printed; it surfaces later when the temporary
        // file is opened, which raises an exception and so an error.
        try {
            flLltemp.getParentFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取远程连接的资源长度
        URL url = new URL(remoteUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            connection.setRequestMethod("GET");
            connection.connect();

            // 直接访问远程网络
            long downTotal = connection.getContentLength();
            // With no Content-Length (-1) and no stored size, 10 MiB is assumed. A server length
            // at least as large as the stored size replaces it. A smaller server length keeps the
            // stored size.
            if (downTotal == -1 && totalSize == 0) {
                totalSize = 10 * 1024 * 1024;
            } else if (downTotal >= totalSize) {
                // 服务器端文件大小不小于数据库记录里的大小时，以服务器为准
                totalSize = downTotal;
            }
            // Set before any progress is reported, because setDownloadedSize divides by the wrap's
            // total size.
            dw.setTotalSize((int) totalSize);

            // 判断文件长度是否已经获得，如果已经获得则直接退出
            if (downLoadSize >= totalSize) {
                // The temporary file already covers the whole size, so it is renamed without
                // reading the body.
                isSuccess = true;
            } else {
                is = connection.getInputStream();
                if (is != null) {
                    long currentTotal = 0;
                    // 跳过已经下载的部分
                    while (downLoadSize > 0) {
                        // skip may return zero before the end, so one read tells a stall from a
                        // real end that is shorter than the local file.
                        long num = is.skip(downLoadSize);
                        if (num <= 0) {
                            if (is.read() == -1) {
                                throw new IOException("unexpected end of stream");
                            }
                            num = 1;
                        }
                        downLoadSize -= num;
                        currentTotal += num;
                        // Skipped bytes count as downloaded, so a resumed item's progress starts
                        // where the file already stands.
                        dw.setDownloadedSize((int) currentTotal);
                    }

                    // 追加方式打开要写的文件
                    fos = new FileOutputStream(flLltemp, true);
                    // 读取网络流存入本地文件
                    byte[] buff = new byte[1024];
                    boolean finished = true;
                    // A stop that arrives before copying starts still opens the temporary file but
                    // writes nothing to it.
                    if (isCancelled() || isStopped()) {
                        finished = false;
                    }
                    while (finished) {
                        int num = is.read(buff);

                        if (num >= 0) {
                            fos.write(buff, 0, num);
                            currentTotal += num;
                            dw.setDownloadedSize((int) currentTotal);
                        } else {
                            // Reaching the end of the stream is the only way to succeed after
                            // reading. The total is then corrected to the bytes actually counted,
                            // for example 10485760 assumed down to 3000000 received.
                            isSuccess = true;
                            if (totalSize != currentTotal) {
                                // more size found
                                dw.setTotalSize((int) currentTotal);
                            }
                            // After a stop or cancel the loop exits with isSuccess still false, so
                            // the rename below is skipped and the partial file remains for a
                            // resume.
                            break;
                        }

                        // 检测是否已经取消了线程
                        finished = !isCancelled() && !isStopped();
                    }
                    // 关闭本地文件
                    fos.flush();
                    fos.close();
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connection is released even when an exception propagates, which doInBackground
            // then turns into mExceptionMsg.
            connection.disconnect();
        }

        if (isSuccess) {
            // 重命名临时文件
            File flDes = new File(localPath);
            // Any existing finished file is deleted first so the rename can replace it; the result
            // of renameTo is not checked.
            flDes.delete();
            flLltemp.renameTo(flDes);
        }

        return isSuccess;
    }

}
