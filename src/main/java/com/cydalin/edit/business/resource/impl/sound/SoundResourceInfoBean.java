/*
 * Data holder for one sound effect resource with name, source and duration strings. Gson fills it
 * through the annotated keys, or one of the three constructors does.
 */
package com.cydalin.edit.business.resource.impl.sound;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class SoundResourceInfoBean {

    /**
     * 音效id
     */
    @SerializedName("name")
    public String name;

    /**
     * 音效地址
     */
    @SerializedName("source")
    public String source;

    /**
     * 音效时长
     */
    @SerializedName("duration")
    public String duration;

    public SoundResourceInfoBean() {
    }

    /**
     * Sets only duration, and name and source stay null.
     */
    public SoundResourceInfoBean(String duration) {
        this.duration = duration;
    }

    /**
     * Sets all three fields in the order name, source, duration.
     */
    public SoundResourceInfoBean(String name, String source, String duration) {
        this.name = name;
        this.source = source;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
