/*
 * Immutable, Serializable record of a recording or image: a local path, a path that may be local
 * or a URL, and a duration in milliseconds. All values are fixed by the constructor, and there are
 * no setters.
 */
package com.welnenix.yangsheng.model;

import java.io.Serializable;

/**
 * 一段录音 (或一张图): 本地路径、路径 (本地或网址)、时长 (毫秒)
 */
public class VoiceBean implements Serializable {
    private String localPath;
    private String path;
    private int timeLength;

    public VoiceBean(String localPath, String path, int timeLength) {
        this.localPath = localPath;
        this.path = path;
        this.timeLength = timeLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPath() {
        return path;
    }

    public int getTimeLength() {
        return timeLength;
    }
}
