// Stand-in for xUtils 2 (com.lidroid.xutils): one file download running on a background thread (resumable with a Range request).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {

    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mTarget;
    private final boolean mAutoResume;
    private final boolean mAutoRename;
    private volatile RequestCallBack<T> mCallBack;
    private volatile State mState = State.WAITING;
    private volatile boolean mCancelled;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        mUrl = url;
        mTarget = target;
        mAutoResume = autoResume;
        mAutoRename = autoRename;
        mCallBack = callBack;
    }

    public State getState() {
        return mState;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return mCallBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        mCallBack = callBack;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void cancel() {
        mCancelled = true;
    }

    public HttpHandler<T> start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download");
        thread.start();
        return this;
    }

    private void post(final Runnable r) {
        MAIN.post(r);
    }

    @SuppressWarnings("unchecked")
    private void download() {
        mState = State.STARTED;
        post(new Runnable() {
            public void run() {
                if (mCallBack != null) mCallBack.onStart();
            }
        });
        File file = new File(mTarget);
        HttpURLConnection conn = null;
        int code = 0;
        try {
            file.getParentFile().mkdirs();
            long have = mAutoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            final long total = (append ? have : 0) + conn.getContentLength();
            long current = append ? have : 0;
            mState = State.LOADING;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (mCancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    final long done = current;
                    // Progress is posted after every buffer in this stub, whereas xUtils calls
                    // onLoading no more often than the callback's rate, one second by default.
                    post(new Runnable() {
                        public void run() {
                            if (mCallBack != null) mCallBack.onLoading(total, done, false);
                        }
                    });
                }
            }
            if (mCancelled) {
                mState = State.CANCELLED;
                post(new Runnable() {
                    public void run() {
                        if (mCallBack != null) mCallBack.onCancelled();
                    }
                });
                return;
            }
            String disposition = conn.getHeaderField("Content-Disposition");
            if (mAutoRename && disposition != null && disposition.contains("filename=")) {
                String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            mState = State.SUCCESS;
            final File result = file;
            post(new Runnable() {
                public void run() {
                    if (mCallBack != null) mCallBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            });
        } catch (final IOException e) {
            mState = State.FAILURE;
            final int status = code;
            post(new Runnable() {
                public void run() {
                    if (mCallBack != null) mCallBack.onFailure(new HttpException(status, e.getMessage(), e), e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
