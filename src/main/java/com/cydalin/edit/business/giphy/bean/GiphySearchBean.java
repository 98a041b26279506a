/*
 * Maps one search result; only these renditions are read from the reply.
 */
package com.cydalin.edit.business.giphy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One result of the GIF search service with the renditions the editor uses.
 */
@Keep
public class GiphySearchBean {
    public String id;
    @SerializedName("is_sticker")
    public int isSticker;
    public Images images;

    /**
     * Only 1 means sticker; 0 or any other value reads as a GIF.
     */
    public boolean getIsSticker() {
        return isSticker == 1;
    }

    @Keep
    public static class Images {
        public Rendition original;
        @SerializedName("fixed_width_small")
        public Rendition fixedWidthSmall;
        @SerializedName("fixed_height_small")
        public Rendition fixedHeightSmall;
        public Rendition looping;
    }

    @Keep
    public static class Rendition {
        public String url;
        public String width;
        public String height;
        public String mp4;
    }
}
