package com.welnenix.jacupoint.bean;

/**
 * 经络跳转列表的一项：经络名（经络视图的 tag）及其在经络布局中的位置。
 */
public class JLAndPosition {
    private String jLName;
    private int left;
    private int top;

    public JLAndPosition(String jLName, int left, int top) {
        this.jLName = jLName;
        this.left = left;
        this.top = top;
    }

    public String getjLName() {
        return jLName;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }
}
