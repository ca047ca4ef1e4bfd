/*
 * Pairs a label with an icon resource. Both are set once by the constructor, and the boxed Integer
 * lets the icon be null.
 */
package com.welnenix.yangsheng.bean;

/**
 * 灸疗页"其他设备"列表的一项: 名称和图标
 */
public class OtherChildBean {

    private String str;
    private Integer img;

    public OtherChildBean(String str, Integer img) {
        this.str = str;
        this.img = img;
    }

    public String getStr() {
        return str;
    }

    public Integer getImg() {
        return img;
    }
}
