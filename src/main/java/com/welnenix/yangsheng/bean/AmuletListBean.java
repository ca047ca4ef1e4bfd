/*
 * Holds one pickable list item: a name, an id, and two Integer image values, one shown when the
 * item is selected and one when it is not.
 */
package com.welnenix.yangsheng.bean;

public class AmuletListBean{
    private Integer selectImg;
    private Integer unSelectImg;
    private String name;
    // 穴位Id
    private Integer id;

    /**
     * Arguments come in the order id, selectImg, unSelectImg, name, which differs from the field
     * order; all are boxed types or String, so nulls pass straight through.
     */
    public AmuletListBean(Integer id, Integer selectImg, Integer unSelectImg, String name) {
        this.selectImg = selectImg;
        this.unSelectImg = unSelectImg;
        this.name = name;
        this.id = id;
    }

    public Integer getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(Integer selectImg) {
        this.selectImg = selectImg;
    }

    public Integer getUnSelectImg() {
        return unSelectImg;
    }

    public void setUnSelectImg(Integer unSelectImg) {
        this.unSelectImg = unSelectImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
