/*
 * Downloads a URL with HTTP GET into a sibling "<path>.tmp" file, then renames it onto the target
 * only if the transfer ends without cancellation. The shorter down overloads pass no minimum size,
 * no cancel check and no progress dialog. An existing temp file is treated as a partial download:
 * that many bytes are skipped in the response and the new bytes are appended. readyRestart deletes
 * both files so the next download starts from zero. I/O failures are logged or printed and
 * reported as false.
 */
package com.hyphenate.easeui.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
    /**
     * Polled before each 1 KB read. Returning true ends the loop and makes down return false,
     * while the partial temp file stays on disk for a later resume.
     */
    public interface CancelInterface {
        boolean isCancel();
    }

    public static boolean down(String url, String filepath) {
        return down(url, filepath, 0);
    }

    public static boolean down(String url, String filepath, long minsize) {
        return down(url, filepath, minsize, null);
    }

    public static boolean down(String url, String filepath, long minsize, CancelInterface cancel) {
        return down(url, filepath, minsize, cancel, null);
    }

    public static void readyRestart(String filepath) {
        File fTmp = new File(filepath + ".tmp");
        fTmp.delete();

        File fOut = new File(filepath);
        fOut.delete();
    }

    public static boolean down(String url, String filepath, long minsize, CancelInterface cancel, ProgressDialog progressDialog) {
        boolean ret = false;

        File fTmp = new File(filepath + ".tmp");

        // Size of an earlier partial download; it is 0 when the temp file does not exist.
        long length = fTmp.length();
        try {
            File f = new File(filepath);
            File parentDir = f.getParentFile();
            // A path with no parent directory makes getParentFile return null, which throws inside
            // this try and makes down return false.
            parentDir.mkdirs();
        } catch (Exception e) {
            return false;
        }

        long payloadSize = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // getContentLength gives -1 when the server sends no usable length. For example,
            // realSize 5000 with minsize 8000 gives payloadSize 8000, and realSize -1 with minsize
            // 2000 gives 2000.
            long realSize = conn.getContentLength();

            // unknown length without a minimum size: assume 10 MB for progress
            if (realSize == -1 && minsize == 0) {
                payloadSize = 10 * 1024 * 1024;
            } else {
                if (realSize < minsize) {
                    payloadSize = minsize;
                } else {
                    payloadSize = realSize;
                }
            }

            // If the temp file already holds at least payloadSize bytes, the body is not read and
            // the temp file is renamed as complete. For example, 8000 bytes on disk against a
            // reported 5000 counts as done.
            if (length >= payloadSize) {
                ret = true;
            } else {
                is = conn.getInputStream();
                if (is != null) {
                    // resume: skip the bytes already in the temp file
                    long currentPos = 0;
                    // No byte range is requested, so the full body is streamed and the first
                    // length bytes are discarded. skip may return 0 before the end of the stream,
                    // so one byte is read instead to keep moving or to detect the end.
                    while (length > 0) {
                        long skipBytes = is.skip(length);
                        if (skipBytes <= 0) {
                            if (is.read() == -1) {
                                throw new IOException("unexpected end of stream");
                            }
                            skipBytes = 1;
                        }
                        length -= skipBytes;
                        currentPos += skipBytes;
                        if (progressDialog != null && payloadSize > 0) {
                            progressDialog.setProgress((int) (currentPos * 100 / payloadSize));
                        }
                    }

                    // Opened in append mode so the new bytes follow the prefix kept from the
                    // earlier attempt.
                    os = new FileOutputStream(fTmp, true);
                    int rb = 0;
                    byte b[] = new byte[1024];
                    while ((cancel == null || !cancel.isCancel())
                            && (rb = is.read(b)) != -1) {
                        os.write(b, 0, rb);
                        currentPos += rb;

                        if (progressDialog != null && payloadSize > 0) {
                            // Percent done: 2500 of 10000 bytes gives 25. It can exceed 100 when
                            // the length was unknown and the body is larger than the assumed 10
                            // MB.
                            progressDialog.setProgress((int) (currentPos * 100 / payloadSize));
                        }
                    }

                    os.flush();
                    os.close();

                    // Cancel is checked again because a cancel is what may have ended the loop,
                    // and in that case the result must be false.
                    if (cancel == null || !cancel.isCancel()) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("moxa", "DownloadFileTask, FileNotFoundException: "
                    + url.substring(url.lastIndexOf('/') + 1));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // os is already closed on the normal path and closing it again does nothing; these
            // calls matter when an exception skipped the earlier close.
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (ret == true) {
            File f = new File(filepath);
            // The existing target is deleted first because File.renameTo does not reliably replace
            // an existing file on every platform.
            f.delete();
            fTmp.renameTo(f);
        }

        return ret;
    }

    /**
     * Close errors are printed and swallowed so cleanup of the other resources still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
