/*
 * Market package response holding the package id, relate type, item count and item list.
 * SerializedName maps the JSON keys pack_id, relate_type and item, and the id, name and slug of
 * each item, onto differently named fields.
 */
package com.cydalin.edit.business.api.bean;

import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.cydalin.edit.business.market.bean.MarketLanguageBean;

import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 市场素材包返回实体
 */
public class MarkCloudPackageBean {

    /**
     * 包唯一表示
     */
    @SerializedName("pack_id")
    public int packId;
    @SerializedName("relate_type")
    public int relateType;
    public int count;

    @SerializedName("item")
    public ArrayList<MarkCloudPackageItemBean> items;


    public static final class MarkCloudPackageItemBean {
        @SerializedName("id")
        public int itemId;
        @SerializedName("name")
        public String itemName;
        @SerializedName("slug")
        public String itemOnlyKey;
        public MarkCloudPackItemAttributesBean attributes;
        public MarkCloudPackItemIconUrlBean thumbnail;
        public ArrayMap<String, HashMap<String, String>> language;

        /**
         * Serializes the language map back to JSON with JsonUtils and wraps it in
         * MarketLanguageBean, then looks up the item's own name as the key; a null map is passed
         * to JsonUtils as is.
         */
        public String getLanguageName() {
            MarketLanguageBean bean = new MarketLanguageBean(JsonUtils.toJson(language));
            return bean.getValue(itemName);
        }
    }

    public static final class MarkCloudPackItemAttributesBean {
        public String version;
    }

    public static final class MarkCloudPackItemIconUrlBean {
        public String url;
    }
}
