package com.cydalin.edit.business.resource.impl.theme;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The info.json of an installed theme package: its name and the file it holds.
 */
@Keep
public final class ThemeResourceInfoBean {

    @SerializedName("name")
    public String name;

    @SerializedName("source")
    public String source;

    public ThemeResourceInfoBean() {
    }

    public ThemeResourceInfoBean(String name, String source) {
        this.name = name;
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
