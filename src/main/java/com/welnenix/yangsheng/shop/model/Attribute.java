/*
 * Describes a product attribute: an id, a name, a choice type and its list of option strings, all
 * parsed from one JSON object. Two attributes are equal when their ids match, and the hash is the
 * id.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attribute {

    private int id;
    private int choiceType;
    private String name;
    private List<String> values;

    public static Attribute createFrom(JSONObject obj) throws JSONException {
        Attribute att = new Attribute();

        att.id = obj.optInt("id", 0);
        // Without a default, a missing name gives "".
        att.name = obj.optString("name");

        // The selection type comes from the "type" key and is 0 when absent.
        att.choiceType = obj.optInt("type", 0);

        JSONArray arr = obj.optJSONArray("values");
        // The list is always created, so values is empty rather than null when the array is
        // missing.
        att.values = new ArrayList<String>();

        if (arr != null) {
            for (int i = 0, len = arr.length(); i < len; i++) {
                att.values.add(arr.getString(i));
            }
        }

        return att;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Attribute)) {
            return false;
        }

        Attribute other = (Attribute) o;

        // Attributes with the same id are equal even if their names or values differ.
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

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
