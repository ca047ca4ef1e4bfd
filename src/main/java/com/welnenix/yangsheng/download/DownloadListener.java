/*
 * Callbacks one DownloadWrap raises during its download lifecycle, plus onAllDownloadFinished,
 * which the manager raises for the whole queue.
 */
package com.welnenix.yangsheng.download;

public interface DownloadListener {
    void onDownloadStart(DownloadWrap dw);

    void onDownloadChanged(DownloadWrap dw);

    void onDownloadFinish(DownloadWrap dw);

    void onDownloadCancelled(DownloadWrap dw);

    void onDownloadError(DownloadWrap dw, String errorMsg);

    // more size may be downloaded
    void onTotalSizeChanged(DownloadWrap dw);

    void onAllDownloadFinished();
}
