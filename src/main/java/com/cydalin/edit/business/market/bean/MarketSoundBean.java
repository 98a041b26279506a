/*
 * Gson model of one downloadable market sound effect, with each field read from the JSON key in
 * its annotation. getOnlyKey gives the identifier for the item.
 */
package com.cydalin.edit.business.market.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MarketSoundBean {

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("id")
    public String id;

    @SerializedName("md5")
    public String md5;

    @SerializedName("name")
    public String name;

    @SerializedName("title")
    public String title;

    @SerializedName("version")
    public String version;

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

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getOnlyKey() {
        // Uses id only when slug is null or empty. A non-empty slug wins even if id is also set.
        return TextUtils.isEmpty(onlyKey) ? getId() : onlyKey;
    }
}
