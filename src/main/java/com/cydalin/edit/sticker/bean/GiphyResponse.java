/*
 * Generic Gson wrapper for a paged response: data holds the payload of type T.
 */
package com.cydalin.edit.sticker.bean;

import com.google.gson.annotations.SerializedName;

public class GiphyResponse<T> {

    public T data;
    public Page pagination;

    public int getOffset() {
        // A response with no pagination block reports offset 0.
        return pagination == null ? 0 : pagination.offset;
    }

    public static class Page {

        @SerializedName("total_count")
        public int totalCount;
        public int count;
        public int offset;
    }

}
