/*
 * Groups consult contact entries under an id and name, for example all phone lines or all QQ
 * accounts. The group keeps a list of ConsultItem children that callers add to and read by
 * position.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

public class ConsultGroup {
    private String id;
    private String name;
    private ArrayList<ConsultItem> consultItems;

    public static final String PHONE = "PHONE";
    public static final String QQ = "QQ";
    public static final String OTHER = "OTHER";

    public ConsultGroup() {
        this(new ArrayList<ConsultItem>());
    }

    /**
     * Stores the caller's list itself, so later additions through addChild are visible to whoever
     * else holds that list. Passing null makes every add fail.
     */
    public ConsultGroup(ArrayList<ConsultItem> consultItems) {
        this.consultItems = consultItems;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ConsultItem> getConsultItems() {
        return consultItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChildCount() {
        return consultItems == null ? 0 : consultItems.size();
    }

    /**
     * Returns false for a null child or a null list; otherwise the result of ArrayList.add.
     */
    public boolean addChild(ConsultItem child) {
        if (child == null) {
            return false;
        }
        if (consultItems != null) {
            return consultItems.add(child);
        }
        return false;
    }

    /**
     * Gives null only for a null or empty list; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public ConsultItem getChild(int index) {
        if (consultItems == null || consultItems.isEmpty()) {
            return null;
        }
        return consultItems.get(index);
    }

}
