/*
 * Category node parsed from JSON and nested through child into a tree. getName prefers the plain
 * name and otherwise reads the "title" entry from lang_data, which JsonCodec keeps as raw JSON
 * text.
 */
package com.cydalin.edit.business.api.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.cydalin.edit.business.market.bean.MarketLanguageBean;

import app.config2.JsonCodec;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkCloudCategoryListBean {
    public String name;
    public String slug;
    @JsonAdapter(JsonCodec.class)
    public String lang_data;
    public HashMap<String, String> icon;
    public ArrayList<MarkCloudCategoryListBean> child;
    public MarkCloudCategoryListBean(String name) {
        // Leaves slug null, so getOnlyKey returns null for categories built this way.
        this(name, null);
    }
    public MarkCloudCategoryListBean(String name, String slug) {
        this.name = name;
        this.slug = slug;
    }
    public ArrayList<MarkCloudCategoryListBean> getList(){
        return child;
    }

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            // 多语言
            MarketLanguageBean bean = new MarketLanguageBean(lang_data);
            return bean.getValue("title");
        }
    }

    public String getOnlyKey() {
        return slug;
    }
    public String getIconUrl(){
        // Returns null when no icon map was sent or when the map has no "url" key.
        return icon == null ? null : icon.get("url");
    }
}
