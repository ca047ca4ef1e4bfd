/*
 * Groups articles under a column name for the topic page. addItem appends to a list that starts
 * out empty, and getItems returns that same list rather than a copy, so changes made through it
 * reach the bean.
 */
package com.welnenix.yangsheng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页的专栏：栏名和其中的文章。
 */
public class SpecialBean {
    private String name;
    private List<Item> items = new ArrayList<Item>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Item> getItems() {
        return items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    /** 一篇文章：标题、摘要、链接、题图、发布时间和点击数。 */
    public static class Item {
        /**
         * Each field is filled through a setter, but only title and link URL have getters, so
         * those are the only values read back out. Because Item is a static nested class, new
         * SpecialBean.Item() creates one without any enclosing instance.
         */
        private int id;
        private String title;
        private String summary;
        private String link_url;
        private String headimg_url;
        private String create_time;
        private int click_num;

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public void setHeadimg_url(String headimg_url) {
            this.headimg_url = headimg_url;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setClick_num(int click_num) {
            this.click_num = click_num;
        }
    }
}
