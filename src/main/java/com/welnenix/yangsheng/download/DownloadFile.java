/*
 * Downloads a remote URL into a temporary file and then renames that file over the local path. It
 * resumes by reading and discarding as many bytes from the start of the stream as the temporary
 * file already holds, then appending the rest. The four-, three- and two-argument overloads pass
 * null for whatever they omit and delegate to the five-argument down, which returns one of the int
 * codes below. readyRestart deletes both files, so the next call starts from zero.
 */
package com.welnenix.yangsheng.download;

import android.app.ProgressDialog;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.utils.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
    /**
     * Result codes of down: zero means success, and each negative value names the step that failed
     * or the cancellation.
     */
    public static final int ERROR_CREATE_LOCAL_PATH = -1;
    public static final int ERROR_CREATE_LOCAL_FILE = -2;
    public static final int ERROR_READ_REMOTE_DATA = -3;
    public static final int ERROR_OK = 0;
    public static final int ERROR_CANCEL = -4;

    /**
     * Polled once before the copy loop and again after each chunk; returning true stops the copy
     * and leaves the partial temporary file in place for a later resume.
     */
    public interface CancelInterface {
        public boolean isCancel();
    }

    public static int down(String remoteUrl, String localPath) {
        return down(remoteUrl, localPath, 0, null, null);
    }

    public static int down(String remoteUrl, String localPath, long totalSize) {
        return down(remoteUrl, localPath, totalSize, null, null);
    }

    /**
     * @param remoteUrl
     * @param localPath
     * @param totalSize
     * @param ci
     * @return 0:ok, -1:create local path fail, -2:create local file fail, -3:read remote data fail, -4:cancelled
     */
    public static int down(String remoteUrl, String localPath, long totalSize, CancelInterface ci) {
        return down(remoteUrl, localPath, totalSize, ci, null);
    }

    /**
     * Deletes the temporary file and the finished file, so the next down finds a zero-length
     * temporary file and skips nothing.
     */
    public static void readyRestart(String localPath) {
        String lltemp = ConfigUtil.getLocalTempFilename(localPath);
        File flltemp = new File(lltemp);
        flltemp.delete();
        File fls = new File(localPath);
        fls.delete();
    }

    /**
     * The temporary file gets a name derived from localPath by ConfigUtil. Its current length is
     * taken before any network work and becomes the number of bytes to skip.
     */
    public static int down(String remoteUrl, String localPath, long totalSize, CancelInterface ci,
                           ProgressDialog pd) {
        int ret = ERROR_OK;
        // 初始化文件和长度
        String lltemp = ConfigUtil.getLocalTempFilename(localPath);
        File fl = new File(lltemp);
        long fileSize = fl.length();

        // 创建本地文件夹
        try {
            // A localPath without a parent makes getParentFile return null, and the resulting
            // exception is mapped to ERROR_CREATE_LOCAL_PATH here. The boolean result of mkdirs is
            // not checked.
            fl.getParentFile().mkdirs();
        } catch (Exception e) {
            return ERROR_CREATE_LOCAL_PATH;
        }

        HttpURLConnection connect = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // 远程服务器处理
        try {
            // 获取远程连接的资源长度
            URL url = new URL(remoteUrl);
            connect = (HttpURLConnection) url.openConnection();
            connect.setRequestMethod("GET");
            connect.connect();
            // 直接访问远程网络
            long downTotal = connect.getContentLength();
            // The value chosen here is only the progress denominator and the "already complete"
            // threshold. With no Content-Length (-1) and no hint, it is 10 MiB. Otherwise it is
            // the larger of the server length and the caller's totalSize.
            if (downTotal == -1 && totalSize == 0) {
                downTotal = 10 * 1024 * 1024;
            } else {
                if (downTotal < totalSize) {
                    downTotal = totalSize;
                }
            }

            // 判断文件长度是否已经获得，如果已经获得则直接退出
            if (fileSize < downTotal) {
                // When the temporary file already holds at least downTotal bytes, nothing is read,
                // ret stays ERROR_OK, and the file is still renamed below.
                try {
                    is = connect.getInputStream();
                } catch (FileNotFoundException e) {
                    // The response body's FileNotFoundException is rewrapped here. That way it
                    // reaches the IOException handler and yields ERROR_READ_REMOTE_DATA, not the
                    // local-file code.
                    throw new IOException(e);
                }
                if (is != null) {
                    long currentTotal = 0;

                    // 跳过已经下载的部分
                    while (fileSize > 0) {
                        // No range is requested, so the server sends the whole body from byte
                        // zero. For example, 4096 bytes on disk means 4096 bytes are skipped
                        // before appending.
                        long num = is.skip(fileSize);
                        // skip may return zero without being at the end, so a single read tells a
                        // stalled stream from a real end; a real end means the remote body is
                        // shorter than the local file.
                        if (num <= 0) {
                            if (is.read() == -1) {
                                throw new IOException("unexpected end of stream");
                            }
                            num = 1;
                        }
                        fileSize -= num;
                        currentTotal += num;
                        if (pd != null) {
                            // Progress is a whole percentage, for example 524288 of 2097152 bytes
                            // gives 25.
                            if (downTotal > 0)
                                pd.setProgress((int) (100 * currentTotal / downTotal));
                        }
                    }

                    // 追加方式打开要写的文件
                    fos = new FileOutputStream(fl, true);
                    // 读取网络流存入本地文件
                    byte[] buff = new byte[1024];
                    boolean finished = true;
                    if (ci != null && ci.isCancel()) {
                        finished = false;
                    }
                    while (finished) {
                        int num = is.read(buff);

                        if (num != -1) {
                            fos.write(buff, 0, num);
                            currentTotal += num;
                            if (pd != null) {
                                if (downTotal > 0)
                                    pd.setProgress((int) (100 * currentTotal / downTotal));
                            }
                        } else {
                            break;
                        }

                        // 检测是否已经取消了线程
                        if (ci != null && ci.isCancel()) {
                            finished = false;
                        }
                    }
                    // 关闭本地文件
                    fos.flush();
                    fos.close();
                    // Cancellation after the loop makes ret non-OK, so the rename below is skipped
                    // and the partial temporary file is kept.
                    if (ci != null && ci.isCancel()) {
                        ret = ERROR_CANCEL;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // A FileNotFoundException that reaches this handler comes from opening the local
            // FileOutputStream, because the remote one was rewrapped above.
            MyLog.loge("DownloadFileTask, FileNotFoundException: "
                    + remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1));
            ret = ERROR_CREATE_LOCAL_FILE;
        } catch (IOException e) {
            e.printStackTrace();
            ret = ERROR_READ_REMOTE_DATA;
        } finally {
            // The stream may already be closed by the normal path; closing it again here covers
            // the exception paths.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connect != null) {
                connect.disconnect();
            }
        }

        if (ret == ERROR_OK) {
            // 重命名临时文件
            File flDes = new File(localPath);
            // Any existing file at localPath is removed first so the rename can take its place;
            // the result of renameTo is not checked.
            flDes.delete();
            fl.renameTo(flDes);
        }

        return ret;
    }
}
