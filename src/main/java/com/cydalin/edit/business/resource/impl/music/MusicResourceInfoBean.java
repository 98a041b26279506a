/*
 * Data holder for a music resource. Name, cover, source and duration come from the annotated JSON
 * keys. categoryId, fromSource and musicSource carry no annotation and are set through the full
 * constructor or directly.
 */
package com.cydalin.edit.business.resource.impl.music;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class MusicResourceInfoBean {

    /**
     * 音乐名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 音乐封面
     */
    @SerializedName("cover")
    public String cover;

    /**
     * 音乐地址
     */
    @SerializedName("source")
    public String source;

    /**
     * 音乐时长
     */
    @SerializedName("duration")
    public String duration;

    /**
     * 分类id
     */
    public int categoryId;

    /**
     * 来源
     */
    public int fromSource;

    /**
     * 音乐区分字段
     */
    public int musicSource;


    public MusicResourceInfoBean() {
    }

    /**
     * Sets all seven fields in parameter order. After Gson parsing, the three int fields stay 0
     * unless the JSON has keys matching their field names.
     */
    public MusicResourceInfoBean(String name, String cover, String source, String duration, int categoryId, int fromSource, int musicSource) {
        this.name = name;
        this.cover = cover;
        this.source = source;
        this.duration = duration;
        this.categoryId = categoryId;
        this.fromSource = fromSource;
        this.musicSource = musicSource;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The duration is kept as the raw JSON string, with no parsing to a number.
     */
    public String getDuration() {
        return duration;
    }

    public int getFromSource() {
        return fromSource;
    }

    public int getMusicSource() {
        return musicSource;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
