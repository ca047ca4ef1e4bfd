/*
 * Plain holder of source URLs and local paths for a main file and an optional thumbnail.
 */
package com.welnenix.yangsheng.util;

/**
 * 下载封装类
 */
public class DownloadInfo {
    private static final String TAG = "DownloadInfo";
    public String downloadUrl;
    public String savePath;
    public String thumbUrl;
    public String thumbPath;
}
