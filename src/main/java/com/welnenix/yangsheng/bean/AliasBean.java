/*
 * Response wrapper for Gson: the JSON "data" array becomes a list of Alias entries, alongside
 * whatever fields RequestBean supplies.
 */
package com.welnenix.yangsheng.bean;

import com.bean.Alias;
import com.google.gson.annotations.SerializedName;
import com.hyphenate.easeui.bean.RequestBean;

import java.util.List;

public class AliasBean extends RequestBean {

    @SerializedName("data")
    private List<Alias> aliasData;

    public List<Alias> getAliasData() {
        return aliasData;
    }

    public void setAliasData(List<Alias> aliasData) {
        this.aliasData = aliasData;
    }

    @Override
    public String toString() {
        // Delegates to RequestBean, so aliasData is left out of the text.
        return super.toString();
    }
}
