/*
 * Sends a multipart form in two steps: send builds the whole request body in memory before opening
 * the connection, then writes it in one piece and reads the reply as UTF-8. post wraps send, turns
 * an IOException into a null result and schedules the dialog dismissal in every case.
 */
package com.welnenix.yangsheng.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * 发表动态: 把文字字段和图片文件 (字段 img0, img1, ...) 以 multipart 表单发到动态的地址,
 * 完成后 (在主线程) 关掉进度对话框, 返回服务器的回答 (失败时为 null). 在工作线程里调用.
 */
public class HttpPost2SNS {
    private final Dialog progress;

    public HttpPost2SNS(Dialog progress) {
        this.progress = progress;
    }

    public String post(String url, Map<String, String> params, List<String> files) {
        try {
            return send(url, params, files);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs on success and on failure. The dismissal is posted to the
            // main looper because dialogs must be changed on the UI thread.
            if (progress != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                });
            }
        }
    }

    private static String send(String url, Map<String, String> params, List<String> files) throws IOException {
        // The boundary comes from the current time, so it changes with each request.
        String boundary = "----sns" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // A null file list sends text fields only. File field names follow list order, so the
        // third path becomes "img2".
        for (int i = 0; files != null && i < files.size(); i++) {
            File file = new File(files.get(i));
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img" + i + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            // Reads each whole file into memory. The part is always labelled image/jpeg, whatever
            // the file holds.
            body.write(Files.readAllBytes(file.toPath()));
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // For an HTTP error status, HttpURLConnection throws an IOException here, so post returns
        // null rather than the error body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
