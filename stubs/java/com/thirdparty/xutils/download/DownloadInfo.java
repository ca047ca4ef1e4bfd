// Stand-in for the xUtils download-manager module (com.thirdparty.xutils.download): the record of one download.
package com.thirdparty.xutils.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class DownloadInfo {

    String downloadUrl;
    String fileName;
    String fileSavePath;
    boolean autoResume;
    boolean autoRename;
    long progress;
    long fileLength;
    HttpHandler.State state = HttpHandler.State.WAITING;
    HttpHandler<File> handler;

    public HttpHandler.State getState() {
        return state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public boolean canPause() {
        return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                || state == HttpHandler.State.LOADING;
    }

    public boolean canResume() {
        return state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED;
    }

    public boolean canDelete() {
        return true;
    }
}
