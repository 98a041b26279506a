/*
 * Wraps any reply of the GIF search service; T is the type of its data. Status and page offset are
 * read through null-safe helpers.
 */
package com.cydalin.edit.business.giphy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The GIF search service's answer: the data, the page it is and the request's status.
 */
@Keep
public class GiphyBaseInfo<T> {
    public T data;
    public Pagination pagination;
    public Meta meta;

    public T getData() {
        return data;
    }

    /**
     * Succeeds only when meta is present and its status is 200.
     */
    public boolean isReqSuc() {
        return meta != null && meta.status == 200;
    }

    /**
     * 0 when the reply has no pagination block.
     */
    public int getOffset() {
        return pagination == null ? 0 : pagination.offset;
    }

    @Keep
    public static class Pagination {
        @SerializedName("total_count")
        public int totalCount;
        public int count;
        public int offset;
    }

    @Keep
    public static class Meta {
        public int status;
        public String msg;
    }
}
