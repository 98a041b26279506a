/*
 * Plain data holder for a font resource with its name, source location and icon, filled by Gson
 * through the annotated keys or by the three-argument constructor. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.cydalin.edit.business.resource.impl.font;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FontResourceInfoBean {

    /**
     * 字体名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 字体地址
     */
    @SerializedName("source")
    public String source;

    /**
     * 字体icon
     */
    @SerializedName("icon")
    public String icon;

    public FontResourceInfoBean() {
    }

    public FontResourceInfoBean(String name, String source, String icon) {
        this.name = name;
        this.source = source;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
