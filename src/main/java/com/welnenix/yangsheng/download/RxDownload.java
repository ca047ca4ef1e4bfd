/*
 * Downloads a remote file to local storage on an RxJava IO thread and reports the outcome through
 * the DownloadWrap it was built with. startDownload runs downloadFile, packs its Boolean or the
 * caught exception into a DownloadResult, and the subscriber turns that into a cancelled, ended,
 * retry or error notification. downloadFile writes into a temporary file derived from mLocalPath,
 * resumes by skipping the bytes already on disk, and renames the temporary file onto mLocalPath
 * only on success. stop() sets a flag that both the copy loop and the subscriber read.
 */
package com.welnenix.yangsheng.download;

import android.util.Log;

import com.welnenix.yangsheng.util.ConfigUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxDownload {
    private String TAG = getClass().getSimpleName();
    private DownloadWrap wrap;

    /**
     * Number of wrap.retry() calls allowed after downloads that return false; restored to this
     * value after each successful download.
     */
    private final int DEFAULT_RETRY_COUNT= 3;
    private int retryCount = DEFAULT_RETRY_COUNT;

    /**
     * Written by stop() from any thread and read on the IO thread, hence volatile. Nothing in this
     * class sets it back to false, so after stop() every later run on this instance ends as
     * cancelled unless it throws.
     */
    private volatile boolean mbStopped = false;

    public RxDownload(DownloadWrap wrap) {
        this.wrap = wrap;
    }

    public void startDownload() {
        Observable.just(wrap)
                .map(new Func1<DownloadWrap, DownloadResult>() {
                    @Override
                    public DownloadResult call(DownloadWrap wrap) {
                        // Exceptions are caught here and carried in the result rather than
                        // reaching onError, so the subscriber receives failures as a normal item.
                        DownloadResult result = new DownloadResult();
                        try {
                            result.result = downloadFile(wrap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.e = e;
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<DownloadResult>() {
                    @Override
                    public void call(DownloadResult result) {
                        // downloadFile never returns null, so this branch is taken whenever no
                        // exception was caught.
                        if (result.e == null && result.result != null) {
                            // The stop flag is checked before the result because an interrupted
                            // copy returns false, and that must not trigger a retry.
                            if (mbStopped) {
                                wrap.notifyDownloadCancelled();
                            } else if(result.result) {
                                wrap.notifyDownloadEnded();
                                retryCount = DEFAULT_RETRY_COUNT;
                            } else {
                                Log.i(TAG, "call: ====retry");
                                // Once the count reaches 0, a failed download produces no
                                // notification at all.
                                if (retryCount > 0) {
                                    wrap.retry();
                                    retryCount--;
                                }
                            }
                        } else {
                            // error
                            wrap.notifyDownloadError(null, result.e.getMessage());
                        }
                    }
                });
    }

    /**
     * Only requests cancellation; the copy loop sees the flag before its next read, so a read
     * already blocked finishes first.
     */
    public void stop() {
        mbStopped = true;
    }

    /**
     * Returns true when the body was fully copied, or when the temporary file already reaches the
     * expected size. Returns false when stop() interrupted the copy; I/O problems are thrown.
     */
    private Boolean downloadFile(DownloadWrap wrap) throws Exception {
        String imgUrl = wrap.mRemoteUrl;
        String localFile = wrap.mLocalPath;
        long imgLen = wrap.mTotalSize;
        // All writes go to this temporary path; the file at mLocalPath is only touched at the end,
        // after a successful copy.
        localFile = ConfigUtil.getLocalTempFilename(localFile);
        File targetFile = new File(localFile);
        if (wrap.mIsRedo) {// 重新下载时，删除原有文件
            targetFile.delete();
        }
        Log.v(TAG, "downloadFile: =====下载开始===" + wrap.toString());
        // Bytes kept from an earlier attempt; 0 when the file does not exist or was just deleted
        // for a redo.
        long downloadedSize = targetFile.length();
        try {
            targetFile.getParentFile().mkdirs();
        } catch(Exception e) {
            e.printStackTrace();
        }
        URL imgconURL = new URL(imgUrl);
        final HttpURLConnection urlcon = (HttpURLConnection) imgconURL.openConnection();
        urlcon.setRequestMethod("GET");
        urlcon.connect();
        InputStream is = null;
        FileOutputStream os = null;
        long contlen = urlcon.getContentLength();
        // With no Content-Length and no known size, a 10 MB placeholder (10485760) is used;
        // otherwise the larger of header and mTotalSize wins. For example, header 5000 with
        // mTotalSize 3000 gives 5000, while header 2000 with mTotalSize 3000 keeps 3000.
        if (contlen == -1 && imgLen == 0) {
            imgLen = 10 * 1024 * 1024;
        } else if (contlen >= imgLen) {
            imgLen = contlen;
        }
        wrap.setTotalSize((int)imgLen);
        boolean succ = false;
        try {
            // A temporary file at least as large as the expected size counts as complete without
            // reading the body, and it still goes through the rename below.
            if (downloadedSize >= imgLen) {
                succ = true;
            } else {
                is = urlcon.getInputStream();
                if (is != null) {
                    long read = 0;
                    long skipped = 0;
                    // The request carries no Range header, so the body starts at byte 0 and the
                    // bytes already on disk are consumed and discarded here. With 4096 bytes
                    // saved, the stream advances 4096 bytes, read becomes 4096, and appending
                    // starts at the next byte.
                    while (downloadedSize > 0) {
                        skipped = is.skip(downloadedSize);
                        // skip may return 0 before the end of the stream, so one byte is read
                        // instead to make progress; -1 there means the body is shorter than the
                        // saved file.
                        if (skipped <= 0) {
                            if (is.read() == -1) {
                                throw new IOException("unexpected end of stream");
                            }
                            skipped = 1;
                        }
                        downloadedSize -= skipped;
                        read += skipped;
                        wrap.setDownloadedSize((int) read);
                    }
                    // Append mode keeps the resumed prefix already in the temporary file.
                    os = new FileOutputStream(targetFile, true);
                    byte[] bs = new byte[1024];
                    int byteReaded;
                    while(true) {
                        if (mbStopped) {// 取消下载
                            break;
                        }
                        byteReaded = is.read(bs);
                        if (byteReaded > -1) {
                            os.write(bs, 0, byteReaded);
                            read += byteReaded;
                            wrap.setDownloadedSize((int) read);
                        } else {
                            // The real length is only known at end of stream, so the reported
                            // total is corrected when it differs from the estimate, such as the 10
                            // MB placeholder.
                            if (imgLen != read) {
                                wrap.setTotalSize((int) read);
                            }
                            Log.v(TAG, "downloadFile: =====下载完成===" + wrap.toString());
                            succ = true;
                            break;
                        }
                    }
                    os.flush();
                    os.close();
                }
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } finally {
                urlcon.disconnect();
            }
        }
        // An existing file at mLocalPath is deleted first so the temporary file can take its name.
        if (succ) {
            File target = new File(wrap.mLocalPath);
            if (target.exists()) {
                target.delete();
            }
            targetFile.renameTo(target);
        } else {
            Log.w(TAG, "downloadFile: =====下载出错===" + wrap.toString());
        }
        return succ;
    }

    /**
     * Returns null when wrap or the response body is missing, and true when the temporary file
     * already covers contentLength. Otherwise it rewrites the temporary file from the start and
     * returns the result of renaming it onto mLocalPath.
     */
    private Boolean download(DownloadWrap wrap) throws IOException {
        if (wrap == null) {
            return null;
        }
        final String url = wrap.mRemoteUrl;
        String localPath = ConfigUtil.getLocalTempFilename(wrap.mLocalPath);
        File targetFile = new File(localPath);
        if (wrap.mIsRedo) {
            targetFile.delete();
        }
        File dir = targetFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long downloadedSize = targetFile.length();
        Log.v(TAG, "downloadFile: =====下载开始===" + wrap.toString());

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        ResponseBody body = client.newCall(request).execute().body();
        if (body == null || body.byteStream() == null) {
            return null;
        }
        long imgLen = body.contentLength();
        if (downloadedSize >= imgLen) {
            return true;
        }
        wrap.setTotalSize((int) imgLen);
        BufferedInputStream bis = new BufferedInputStream(body.byteStream());
        FileOutputStream os = new FileOutputStream(targetFile);
        byte[] buffer = new byte[2048];
        int downloadLen;
        long readTotal = 0;
        while((downloadLen = bis.read(buffer)) != -1) {
            os.write(buffer, 0, downloadLen);
            wrap.setDownloadedSize((int) readTotal);
            readTotal += downloadLen;
        }
        wrap.setTotalSize((int)readTotal);
        os.flush();
        os.close();
        Log.i(TAG, "downloadFile: =====下载完成===" + wrap.toString());
        return targetFile.renameTo(new File(wrap.mLocalPath));
    }

    /**
     * Appends to mLocalPath directly, asking for everything from the current file length via a
     * Range header and printing progress to standard output; IOException goes to the caller.
     */
    public void downloadByOkHttp(final DownloadWrap wrap) throws IOException {
        final String url = wrap.mRemoteUrl;
        String localPath = wrap.mLocalPath;
        final File file = new File(wrap.mLocalPath);
        final RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // For example, a 2048-byte file gives "bytes=2048-".
            final String range = String.format(Locale.CHINESE,"bytes=%d-", file.length());
            Request request = new Request.Builder()
                    .url(url)
                    .header("range", range)
                    .build();
            OkHttpClient client = new OkHttpClient();

            ResponseBody body = client.newCall(request).execute().body();
            try {
                System.out.println("文件大小：" + body.contentLength());

                // Writing starts at the current end of the file, so bytes already present are
                // kept.
                raf.seek(file.length());

                InputStream is = body.byteStream();
                byte[] buffer = new byte[1024];
                int readLen = is.read(buffer);
                while(readLen != -1) {
                    raf.write(buffer, 0, readLen);
                    System.out.println("已下载字节：" + file.length());
                    readLen = is.read(buffer);
                }

                System.out.println("文件下载完毕：" + raf.getFilePointer());
            } finally {
                body.close();
            }
        } finally {
            raf.close();
        }
    }

    /**
     * Carries either the Boolean outcome or the caught exception from the map step to the
     * subscriber.
     */
    private static class DownloadResult {
        public Boolean result;
        public Exception e;
    }
}
