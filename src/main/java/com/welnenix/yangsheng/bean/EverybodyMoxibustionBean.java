/*
 * Gson model for one page of the everyone-doing-moxibustion list, holding the current and last
 * page numbers plus that page's rows. Each Data row holds a plan's name, alias, day count, help
 * and attend counts and a small image URL, with image_url_small mapped to camel case.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主页"我的调养"中的众人都艾灸（分页）
 */
public class EverybodyMoxibustionBean extends BaseBean {

    /**
     * When currentPage equals lastPage, for example 3 and 3, there is no further page to load.
     */
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("last_page")
    private int lastPage;
    private List<Data> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String alias;
        private int day;
        private int help;
        private int attend;
        @SerializedName("image_url_small")
        private String imageUrlSmall;

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public int getDay() {
            return day;
        }

        public int getHelp() {
            return help;
        }

        public int getAttend() {
            return attend;
        }

        public String getImageUrlSmall() {
            return imageUrlSmall;
        }
    }
}
