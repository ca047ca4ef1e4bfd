/*
 * Holds one reply notice about an experience post. It carries the post and user ids, username,
 * avater, content, creation time, like and reply counts kept as strings, and three lists of image
 * paths. Being Serializable lets it be put into an Intent. It has getters only, so its values come
 * from deserialization.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 心得 (艾灸体会) 的回复推送: JPush 自定义消息 experienceReply 的 data.message, 存在 ExperMessage.db,
 * 在"心得消息"里列出, 点开时带到 MoxaExperienceActivity.
 */
public class ExperBean implements Serializable {
    /**
     * pid is the only numeric id, and the other ids are kept as strings.
     */
    private int pid;
    private String tid;
    private String sid;
    private String uid;
    private String username;
    private String avater;
    private String content;
    private String created_time;
    private String like_count;
    private String replies;
    private List<String> thumbs;
    private List<String> attachments;
    private List<String> comment_attachments;

    public int getPid() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvater() {
        return avater;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getReplies() {
        return replies;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public List<String> getComment_attachments() {
        return comment_attachments;
    }
}
