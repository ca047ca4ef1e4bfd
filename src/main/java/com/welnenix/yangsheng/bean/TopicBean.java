/*
 * Groups plans under a title for the topic page. addItem appends to a list that starts out empty,
 * and getItems returns that same list rather than a copy, so edits made through it change the
 * bean.
 */
package com.welnenix.yangsheng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页的一组方案：组名和其中的方案。
 */
public class TopicBean {
    private String title;
    private List<Item> items = new ArrayList<Item>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    /** 一个方案：名称、别名、疗程天数、图片、参与和有效的人数。 */
    public class Item {
        /**
         * Item is an inner class, not a static one, so each instance holds its enclosing TopicBean
         * and has to be created from one, for example topic.new Item(). Every field has a setter,
         * and all fields except id have getters.
         */
        private int id;
        private String name;
        private String alias;
        private String image_url;
        private String image_url_small;
        private int day;
        private int attend;
        /**
         * The day, attend and helpful counts read 0 until they are set.
         */
        private int helpful;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getImage_url_small() {
            return image_url_small;
        }

        public void setImage_url_small(String image_url_small) {
            this.image_url_small = image_url_small;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getAttend() {
            return attend;
        }

        public void setAttend(int attend) {
            this.attend = attend;
        }

        public int getHelpful() {
            return helpful;
        }

        public void setHelpful(int helpful) {
            this.helpful = helpful;
        }
    }
}
