package com.welnenix.moxa.model;

/**
 * 灸后分享的一个分享渠道(微信朋友圈/好友, QQ/空间)
 */
public class ShareSDKInfo {

    private final int id;
    private final String name;
    private final int normalIcon;
    private final int selectedIcon;
    private boolean selected;

    public ShareSDKInfo(int id, String name, int normalIcon, int selectedIcon) {
        this.id = id;
        this.name = name;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
