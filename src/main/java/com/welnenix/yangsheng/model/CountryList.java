/*
 * Gson model whose nested Data holds the two lists. Data and each list are null when their key is
 * absent, and callers pair entries by index.
 */
package com.welnenix.yangsheng.model;

import java.util.List;

/**
 * assets/data/country.json：{"data":{"country":[...],"code":[...]}}，两个列表按下标一一对应
 */
public class CountryList {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> country;
        private List<String> code;

        public List<String> getCountry() {
            return country;
        }

        public List<String> getCode() {
            return code;
        }
    }
}
