/*
 * A download list group: package metadata plus its items, with display text looked up by key in
 * the raw language JSON.
 */
package com.cydalin.edit.business.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.cydalin.edit.business.market.bean.MarketLanguageBean;

import app.config2.JsonCodec;

import java.util.ArrayList;

public class MarkCloudDownListBean {
    public int id;
    public int type;
    public String name;
    public String version;
    public String entry_icon;
    public String entry_icon_select;
    public String icon_title;
    public String group_name;
    public ArrayList<String> supported_language;

    @JsonAdapter(JsonCodec.class)
    public String language;

    public String last_modified;
    public ArrayList<MarkCloudDownDetailBean> items;

    /**
     * Builds a new MarketLanguageBean from the raw language string on every call and returns its
     * value for key.
     */
    public String getItemName(String key) {
        MarketLanguageBean bean = new MarketLanguageBean(language);
        return bean.getValue(key);
    }
}
