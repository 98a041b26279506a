/*
 * Gson model of one downloadable market music item, with each field filled from the JSON key named
 * in its annotation. getOnlyKey gives the identifier the item is keyed by.
 */
package com.cydalin.edit.business.market.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MarketMusicBean {

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("id")
    public String id;

    @SerializedName("md5")
    public String md5;

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @SerializedName("version")
    public String version;

    @SerializedName("singer")
    public String singer;

    /**
     * Holds the JSON slug, which may be absent. Read it through getOnlyKey to get the id fallback.
     */
    @SerializedName("slug")
    public String onlyKey;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getVersion() {
        return version;
    }

    public String getOnlyKey() {
        // Falls back to id when slug is null or empty. For example, slug "" and id "42" give "42".
        return TextUtils.isEmpty(onlyKey) ? getId() : onlyKey;
    }
}
