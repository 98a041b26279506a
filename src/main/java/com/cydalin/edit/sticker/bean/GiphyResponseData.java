/*
 * Gson mapping of one API result item: its id, rating, sticker flag and nested image renditions by
 * size.
 */
package com.cydalin.edit.sticker.bean;

import com.google.gson.annotations.SerializedName;

public class GiphyResponseData {

    public String id;
    public String rating;

    @SerializedName("is_sticker")
    public int isSticker;

    public GiphyImage images;

    public boolean isSticker() {
        // The JSON flag is an int, and only the value 1 counts as a sticker.
        return isSticker == 1;
    }

    public class GiphyImage {

        public GiphyImageInfo original;
        public GiphyImageInfo preview;

        @SerializedName("fixed_height_small")
        public GiphyImageInfo fixedHeightSmall;

        @SerializedName("fixed_width_small")
        public GiphyImageInfo fixedWidthSmall;

    }

    public class GiphyImageInfo {

        public String url;
        /**
         * Width, height and size are kept as strings, not numbers.
         */
        public String width;
        public String height;
        public String size;

    }

}
