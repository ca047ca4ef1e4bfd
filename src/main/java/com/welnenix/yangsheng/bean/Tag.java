/*
 * Serializable state of one tag in a tag list: id, title, checked and delete flags, and left and
 * right drawable resource ids. The no-argument constructor leaves every field at its default
 * (zero, null or false), and the two-argument one sets only id and title.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;

/**
 * 标签列表 (TagListView) 里的一个标签
 */
public class Tag implements Serializable {
    private int id;
    private String title;
    private boolean checked;
    private boolean delete;
    /**
     * Both drawable ids stay 0 unless a setter is called.
     */
    private int leftDrawableResId;
    private int rightDrawableResId;

    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }
}
