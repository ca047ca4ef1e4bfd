/*
 * Container class for plan-related replies. Its one member, HelpAndAttend, has a Data holding the
 * help count as an int, the attend count as a string, and the ad image and link URLs mapped from
 * snake_case keys.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

/**
 * 调理方案
 */
public class Prescription {

    /**
     * 方案的有用数、参与数与广告（/treat/plan/extraData）
     */
    public static class HelpAndAttend {
        /**
         * Defaults to 0 when the key is absent.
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
            private int help;
            /**
             * A string while help is an int, so the two counts need different handling before
             * being shown or compared.
             */
            private String attend;
            @SerializedName("ad_img_url")
            private String adImageUrl;
            @SerializedName("ad_link_url")
            private String adLinkUrl;

            public int getHelp() {
                return help;
            }

            public String getAttend() {
                return attend;
            }

            public String getAdImageUrl() {
                return adImageUrl;
            }

            public String getAdLinkUrl() {
                return adLinkUrl;
            }
        }
    }
}
