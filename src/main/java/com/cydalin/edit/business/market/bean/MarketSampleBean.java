/*
 * A plain bean of one sample clip: id, name, download address, cover picture, md5 and version,
 * each with a getter and setter, except onlyKey, which has only a getter.
 */
package com.cydalin.edit.business.market.bean;

import androidx.annotation.Keep;

/**
 * A sample clip the market offers (the picker's samples): where to download it and its cover.
 */
@Keep
public class MarketSampleBean {
    public String id;
    /**
     * Has no setter; it is filled from the public field or by deserialization.
     */
    public String onlyKey;
    public String name;
    public String downloadUrl;
    public String picture;
    /**
     * Kept as received beside the download URL; this class does no checking with it.
     */
    public String md5;
    public String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
