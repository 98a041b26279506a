package com.cydalin.edit.business.resource.impl.gif;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The info.json of an installed gif package: its name and the file it holds.
 */
@Keep
public final class GifResourceInfoBean {

    @SerializedName("name")
    public String name;

    @SerializedName("source")
    public String source;

    public GifResourceInfoBean() {
    }

    public GifResourceInfoBean(String name, String source) {
        this.name = name;
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
