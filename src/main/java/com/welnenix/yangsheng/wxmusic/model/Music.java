package com.welnenix.yangsheng.wxmusic.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一首五行音乐: 在线 (url)、已下载或本地 (uri 为文件路径). */
public class Music implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        ONLINE(0),
        LOCAL(1),
        DOWNLOAD_SUCCEED(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static Type valueOf(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ONLINE;
        }
    }

    private long id;
    private Type type = Type.ONLINE;
    private String title;
    private String artist;
    private String album;
    private long duration;
    private String uri;
    private String url;
    private String fileName;
    private long fileSize;
    private int coverType;
    private boolean checked;
    private boolean download;
    private boolean played;

    /** 服务器曲目列表的一类 ("data" 数组): 每项 title、artist、url、fileName. */
    public static List<Music> parse(JSONArray array) {
        List<Music> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Music music = new Music();
            music.setType(Type.ONLINE);
            music.setTitle(obj.optString("title"));
            music.setArtist(obj.optString("artist"));
            music.setUrl(obj.optString("url"));
            music.setFileName(obj.optString("fileName"));
            list.add(music);
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
