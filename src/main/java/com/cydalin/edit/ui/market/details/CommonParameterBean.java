/*
 * Holds the identifying and display data of one market item: category id, resource id, title,
 * subtitle, thumbnail, tag and source url. It is Parcelable so it can travel in a Bundle, which is
 * how both detail fragments receive it under their ARG_BEAN key.
 */
package com.cydalin.edit.ui.market.details;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonParameterBean implements Parcelable {
    public String subtitle;
    public String resourceId;
    public String title;
    public String thumbnail;
    public int categoryId;
    public String tag;
    public String sourceUrl;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public CommonParameterBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int categoryId, then
     * resourceId, subtitle, thumbnail, sourceUrl, tag, title). A new field must go in at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    public CommonParameterBean(Parcel in) {
        categoryId = in.readInt();
        resourceId = in.readString();
        subtitle = in.readString();
        thumbnail = in.readString();
        sourceUrl = in.readString();
        tag = in.readString();
        title = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR, so this
     * field must keep that name.
     */
    public static final Creator<CommonParameterBean> CREATOR = new Creator<CommonParameterBean>() {
        @Override
        public CommonParameterBean createFromParcel(Parcel in) {
            return new CommonParameterBean(in);
        }

        @Override
        public CommonParameterBean[] newArray(int size) {
            return new CommonParameterBean[size];
        }
    };

    public String getSubtitle() {
        return subtitle;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; every field here is an int or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(resourceId);
        dest.writeString(subtitle);
        dest.writeString(thumbnail);
        dest.writeString(sourceUrl);
        dest.writeString(tag);
        dest.writeString(title);
    }
}
