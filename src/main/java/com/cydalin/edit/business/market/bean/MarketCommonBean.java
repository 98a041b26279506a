package com.cydalin.edit.business.market.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Objects;

import app.json.JsonUtils;

/**
 * One market item as the editor's panels show it, mapped from the catalog's beans
 * (app.market.MarketMapper). It is stored as JSON with the installed package, and travels in a
 * parcel (a panel's arguments) as the same JSON.
 */
@Keep
public class MarketCommonBean implements Parcelable {
    public static final Creator<MarketCommonBean> CREATOR = new Creator<MarketCommonBean>() {
        @Override
        public MarketCommonBean createFromParcel(Parcel source) {
            return JsonUtils.fromJson(source.readString(), MarketCommonBean.class);
        }

        @Override
        public MarketCommonBean[] newArray(int size) {
            return new MarketCommonBean[size];
        }
    };

    public String id;
    public String name;
    public String replaceName;
    public String onlyKey;
    public int type;
    public String version;
    public String packageId;
    public String picture;
    public String downloadUrl;
    public String md5;
    public String language;
    public String android_purchase_id;
    public boolean free;
    public boolean limitedFree;
    public ArrayList<MarketDetailPreviewsBean> previews;

    public String getId() {
        return id;
    }

    /**
     * The replacement name when one is set (an installed group's own name), else the catalog's.
     */
    public String getName() {
        return TextUtils.isEmpty(replaceName) ? name : replaceName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplaceName(String replaceName) {
        this.replaceName = replaceName;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    public void setOnlyKey(String onlyKey) {
        this.onlyKey = onlyKey;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getLanguage() {
        return language;
    }

    public String getAndroid_purchase_id() {
        return android_purchase_id;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isLimitedFree() {
        return limitedFree;
    }

    public ArrayList<MarketDetailPreviewsBean> getPreviews() {
        return previews;
    }

    /**
     * The same market item: a group installed from the catalog keeps the catalog's id and only
     * key, so the panels merge it with the catalog's item by these alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MarketCommonBean that = (MarketCommonBean) o;
        return Objects.equals(id, that.id) && Objects.equals(onlyKey, that.onlyKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, onlyKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }
}
