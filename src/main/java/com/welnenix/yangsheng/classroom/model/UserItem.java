/*
 * Serializable bean for one lecturer row with a real name and a summary. getType returns the
 * lecturer constant from PinnedSectionItem, so a list mixing row kinds can pick the right one.
 */
package com.welnenix.yangsheng.classroom.model;

import java.io.Serializable;

/** 讲座的讲师 (讲师列表的一行): 真实姓名与简介. 与当前登录用户 util.UserItem 不同. */
public class UserItem implements Serializable, PinnedSectionItem {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    private String realName;
    private String summary;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getType() {
        return PinnedSectionItem.TYPE_LECTURER;
    }
}
