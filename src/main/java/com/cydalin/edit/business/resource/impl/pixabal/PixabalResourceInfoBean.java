/*
 * Data holder for one video resource with its name, source location and thumbnail name. Gson reads
 * it from the annotated keys, or the three-argument constructor fills it, and @Keep protects the
 * class from code shrinking.
 */
package com.cydalin.edit.business.resource.impl.pixabal;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PixabalResourceInfoBean {

    /**
     * 视频id
     */
    @SerializedName("name")
    public String name;

    /**
     * 视频地址
     */
    @SerializedName("source")
    public String source;

    /**
     * 缩略图地址
     */
    @SerializedName("thumbnailName")
    public String thumbnailName;

    public PixabalResourceInfoBean() {
    }

    /**
     * Arguments are assigned in the same order as the JSON keys name, source and thumbnailName.
     */
    public PixabalResourceInfoBean(String name, String source, String thumbnailName) {
        this.name = name;
        this.source = source;
        this.thumbnailName = thumbnailName;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }
}
