/*
 * Reply target for a plan's tip: data holds a free-text tip and a Plan with name, content, small
 * image URL and link URL, named to match the JSON keys. Only getters exist, so values are
 * read-only after parsing.
 */
package com.welnenix.yangsheng.model;

/**
 * 方案的小贴士与其他调理方法（/treat/plan/tip）
 */
public class OtherTreatMethod {

    /**
     * Defaults to 0 when the key is absent, unlike the -1 start in ResponseResult.
     */
    private int error;
    private Data data;

    public int getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String tip;
        private Plan plan;

        public String getTip() {
            return tip;
        }

        public Plan getPlan() {
            return plan;
        }

        /**
         * Static nested, so it can be created without enclosing instances.
         */
        public static class Plan {
            private String name;
            private String content;
            private String image_url_small;
            private String link_url;

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getImage_url_small() {
                return image_url_small;
            }

            public String getLink_url() {
                return link_url;
            }
        }
    }
}
