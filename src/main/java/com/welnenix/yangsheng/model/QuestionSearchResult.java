/*
 * Reply target for the FAQ search, whose items sit under data.list. The getters hand back no null
 * containers: getData returns a fresh empty Data when data is missing, and getqItems returns a new
 * empty list when list is missing. QItem is shared with Question, whose replies carry the same
 * items directly under data.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题搜索 (/commonquestion/search) 的回答: {"error":0, "data":{"list":[{id, title, content, link_url, utime}]}}
 */
public class QuestionSearchResult {
    /**
     * Starts at -1, so a reply without an error key does not read as 0.
     */
    private int error = -1;
    private String msg;
    private Data data;

    public int getError() {
        return error;
    }

    public Data getData() {
        // The fresh Data is not stored, so each call on a missing data returns a new object.
        return data == null ? new Data() : data;
    }

    public static class Data {
        @SerializedName("list")
        private List<QItem> qItems;

        public List<QItem> getqItems() {
            // The empty list is likewise not stored, so items added to it are lost on the next
            // call.
            return qItems == null ? new ArrayList<QItem>() : qItems;
        }

        /** 一条常见问题 */
        public static class QItem implements Serializable {
            private String id;
            private String title;
            private String content;
            private String link_url;
            private String utime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getLink_url() {
                return link_url;
            }

            public String getUtime() {
                return utime;
            }
        }
    }
}
