/*
 * Holds a country or region name with its phone code, and also acts as a Comparator that orders
 * such entries by the upper-cased pinyin of the name, so one instance can be handed to a list
 * sort.
 */
package com.welnenix.yangsheng.model;

import android.text.TextUtils;

import com.utils.PinYinUtils;

import java.util.Comparator;

/**
 * 国家/地区和它的电话区号；也是按名称拼音排序的比较器
 */
public class Countrys implements Comparator<Countrys> {

    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int compare(Countrys lhs, Countrys rhs) {
        return sortKey(lhs).compareTo(sortKey(rhs));
    }

    private static String sortKey(Countrys c) {
        // A null or empty name gets the key "#", which sorts before any key starting with A–Z
        // because '#' is below 'A' in char order.
        return TextUtils.isEmpty(c.country) ? "#" : PinYinUtils.getPingYin(c.country).toUpperCase();
    }
}
