// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMFileMessageBody (not served by any registry).
// The file stays where it is: sender and receiver share this machine, so the remote URL is the local file's URI.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { SUCCESSED, FAILED }

    private String localUrl;
    private String fileName;

    protected EMFileMessageBody(File file) {
        setLocalUrl(file.getAbsolutePath());
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        this.fileName = new File(localUrl).getName();
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return new File(localUrl).toURI().toString();
    }

    public EMDownloadStatus downloadStatus() {
        return new File(localUrl).exists() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
    }
}
