/*
 * Holds a postal address built from server JSON: an id, four region levels as AddressPart objects,
 * and a free-text detail line. createFrom fills every field, and a missing country, province or
 * city object leaves that level null. District is always replaced with an empty default part, both
 * when parsing and in getDistrict. toString joins the four region names in brackets, followed by
 * the detail text.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址
 *
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 6361254885548178288L;

    /**
     * 数据库id
     */
    private int id;


    private AddressPart country;

    private AddressPart province;

    private AddressPart city;

    private AddressPart district;

    /**
     * 详细地址
     */
    private String detailAddr;

    /**
     * 由JSONObject创建一个Address对象
     * 新的JSON对象格式
     * <code><pre>
     *   {
     *		"address_id": "2",
     *		"consignee": "...",
     *		"country": {
     *       "region_id": "1",
     *       "region_name": "中国"
     *       },
     *		"province": {
     *       "region_id": "14",
     *       "region_name": "河北"
     *       },
     *		"city": {
     *       "region_id": "228",
     *       "region_name": "石家庄"
     *       },
     *       "district": {
     *       "region_id": "229",
     *       "region_name": "新华区"
     *       },
     *		"is_def": "2",
     *		"detail_addr": "..."
     *	},
     *      </pre></code>
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    public static Address createFrom(JSONObject obj) throws JSONException {
        if (obj == null) {
            return null;
        }

        Address addr = new Address();
        // The id arrives as a string. A missing key gives 0, and a non-numeric value throws
        // NumberFormatException.
        addr.id = Integer.parseInt(obj.optString("address_id", "0"));
        // AddressPart.createFrom returns null for a missing object, so these levels can be null.
        addr.country = AddressPart.createFrom(obj.optJSONObject("country"));
        addr.province = AddressPart.createFrom(obj.optJSONObject("province"));
        addr.city = AddressPart.createFrom(obj.optJSONObject("city"));
        addr.district = AddressPart.createFrom(obj.optJSONObject("district"));

        // Ensures district is never null after parsing, so callers can read its fields directly.
        if (addr.district == null) {
            addr.district = AddressPart.createDefault(AddressPart.TYPE_DISTRICT);
        }

        addr.detailAddr = obj.optString("detail_addr", "");

        return addr;
    }

    /**
     * 由JSONArray创建Address列表
     *
     * @param arr
     * @return
     * @throws JSONException
     */
    public static ArrayList<Address> createListFrom(JSONArray arr) throws JSONException {
        // A null array yields null, not an empty list.
        if (arr == null) {
            return null;
        }

        ArrayList<Address> list = new ArrayList<Address>();
        for (int i = 0, len = arr.length(); i < len; i++) {
            // getJSONObject throws JSONException if an element is not an object.
            Address addr = Address.createFrom(arr.getJSONObject(i));
            list.add(addr);
        }

        return list;
    }

    /**
     * Null-safe, so toString works when a level is missing.
     */
    private String getAddrName(AddressPart part) {
        if (part == null) {
            return "";
        }

        return part.getName();
    }

    @Override
    public String toString() {
        // A missing level still adds its separator space. E.g. 中国, 河北, 石家庄 with a default district
        // gives "[中国 河北 石家庄 ] " followed by the detail text.
        StringBuffer buf = new StringBuffer("[");
        buf.append(getAddrName(country)).append(" ");
        buf.append(getAddrName(province)).append(" ");
        buf.append(getAddrName(city)).append(" ");
        buf.append(getAddrName(district)).append("] ");

        buf.append(detailAddr);

        return buf.toString();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AddressPart getCountry() {
        return country;
    }

    public void setCountry(AddressPart country) {
        this.country = country;
    }

    public AddressPart getProvince() {
        return province;
    }

    public void setProvince(AddressPart province) {
        this.province = province;
    }

    public AddressPart getCity() {
        return city;
    }

    public void setCity(AddressPart city) {
        this.city = city;
    }

    public AddressPart getDistrict() {
        // Never returns null: if the field was cleared through the setter, a fresh empty district
        // part is returned instead.
        return district == null ? AddressPart.createDefault(AddressPart.TYPE_DISTRICT) : district;
    }

    public void setDistrict(AddressPart district) {
        this.district = district;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }
}
