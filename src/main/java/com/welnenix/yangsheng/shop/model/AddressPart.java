/*
 * Represents one level of a region hierarchy (province, city or district) with an id, code, name
 * and level type. Instances are parsed from {region_id, region_name} objects, built from a single
 * id key, or created empty for a given type. Equality and hash depend on the id alone.
 */
package com.welnenix.yangsheng.shop.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址的一部分，也就是国家，省份，城市，地区信息。
 */
public class AddressPart implements Serializable {

    private static final long serialVersionUID = 1777327411057576169L;

    /**
     * id, 可以作为各个地区的唯一ID
     */
    private int id;

    /**
     * code, 各个地区的code，比如国家代码。
     */
    private String code = "";

    /**
     * 地区名字
     */
    private String name = "";

    /**
     * 地址类型, 比如省份，城市，地区等等。
     */
    private int type = TYPE_PROVINCE;

    public static final int TYPE_PROVINCE = 1;

    public static final int TYPE_CITY = 2;

    public static final int TYPE_DISTRICT = 3;

    /**
     * Only the id is read, from the given key, defaulting to 0. Code and name stay "" and the type
     * stays TYPE_PROVINCE. A null or empty key throws NullPointerException.
     */
    public static AddressPart createFrom(JSONObject obj, String key) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key can't be null or empty");
        }

        AddressPart part = new AddressPart();
        part.id = obj.optInt(key, 0);

        return part;
    }

    /**
     * 创建一个名字部分，从JSONObject解析
     *
     * @param obj
     * @return
     */
    public static AddressPart createFrom(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        AddressPart part = new AddressPart();
        // Missing keys give id 0 and an empty name. The type keeps its default of TYPE_PROVINCE.
        part.id = obj.optInt("region_id", 0);
        part.name = obj.optString("region_name", "");

        return part;
    }

    /**
     * 创建默认为空的名字部分
     *
     * @return
     */
    public static AddressPart createDefault(int type) {
        // The result has id 0, so it is equal to every other part with id 0 whatever its type.
        AddressPart part = new AddressPart();
        part.setCode("");
        part.setId(0);
        part.setName("");
        part.setType(type);

        return part;
    }

    /**
     * There is no null check, and each element goes through createFrom(JSONObject).
     */
    public static ArrayList<AddressPart> createListsFrom(JSONArray arr) throws JSONException {
        ArrayList<AddressPart> list = new ArrayList<AddressPart>();

        for (int i = 0, len = arr.length(); i < len; i++) {
            list.add(AddressPart.createFrom(arr.getJSONObject(i)));
        }

        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof AddressPart)) {
            return false;
        }

        AddressPart other = (AddressPart) o;

        // Parts with the same id are equal even if their names or types differ. hashCode returns
        // the id, which keeps it consistent with equals.
        return this.id == other.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
