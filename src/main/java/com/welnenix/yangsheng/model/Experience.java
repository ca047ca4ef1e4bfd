/*
 * Mirrors the taste-list reply as nested Data, Tastelist and TastelistData classes whose field
 * names match the JSON keys. The item array is renamed from its "data" key. Every member has only
 * a setter, so this class is filled from outside and exposes nothing to read back.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 艾灸体会列表（/treat/taste2/list）的简化形式
 */
public class Experience {

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own without an enclosing Experience instance.
     */
    public static class Data {
        private Tastelist tastelist;

        public void setTastelist(Tastelist tastelist) {
            this.tastelist = tastelist;
        }

        public static class Tastelist {
            /**
             * The JSON key is "data", and the annotation lets the Java field carry a longer name.
             */
            @SerializedName("data")
            private ArrayList<TastelistData> tastelistDataArrayList;

            public void setTastelistDataArrayList(ArrayList<TastelistData> tastelistDataArrayList) {
                this.tastelistDataArrayList = tastelistDataArrayList;
            }

            /**
             * Every field of an item is kept as a string, including counts such as like_count and
             * replies, so any numeric use needs parsing.
             */
            public static class TastelistData {
                private String tid;
                private String pid;
                private String content;
                private String created_time;
                private String created_userid;
                private String created_username;
                private String img_url;
                private String like_count;
                private String replies;

                public void setTid(String tid) {
                    this.tid = tid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setCreated_time(String created_time) {
                    this.created_time = created_time;
                }

                public void setCreated_userid(String created_userid) {
                    this.created_userid = created_userid;
                }

                public void setCreated_username(String created_username) {
                    this.created_username = created_username;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }

                public void setLike_count(String like_count) {
                    this.like_count = like_count;
                }

                public void setReplies(String replies) {
                    this.replies = replies;
                }
            }
        }
    }
}
