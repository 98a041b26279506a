/*
 * Gson model of a paged resource listing: code and message wrap Data, whose page counters sit
 * beside a resource list stored under its own nested data key. Each Resource carries purchase ids,
 * thumbnails with optional aspect details, previews with posters, a corner mark config, a lock
 * mode, free-period info and localized text held by Language. Every field names its JSON key with
 * @SerializedName, so Java names can change but the annotation strings must match the server. Only
 * the outer class implements Serializable.
 */
package com.cydalin.download.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceListResponse implements Serializable {
    @SerializedName("data")
    public Data data;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public static class Data {
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("total")
        public int total;
        @SerializedName("per_page")
        public int perPage;
        @SerializedName("last_page")
        public int lastPage;

        /**
         * Read from a "data" key inside the outer "data" object, so the JSON nests the list two
         * levels deep.
         */
        @SerializedName("data")
        public List<Resource> data;
    }

    /**
     * version, lastModified and createTime stay as the strings sent; thumbnailUrl, previewUrl and
     * the other lists have no initializers, so they are null when their key is absent, unlike in
     * AssetsListResponse.Item.
     */
    public static class Resource {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("type")
        public int type;
        @SerializedName("android_purchase_id")
        public String androidPurchaseId;
        @SerializedName("purchase_id")
        public String purchaseId;
        @SerializedName("thumbnail_url")
        public ArrayList<String> thumbnailUrl;
        @SerializedName("thumbnail_detail")
        public List<ThumbnailDetail> thumbnailDetail;
        @SerializedName("highlight_thumb")
        public ArrayList<String> highlightThumb;
        @SerializedName("preview_url")
        public ArrayList<PreviewUrlBean> previewUrl;
        @SerializedName("description")
        public String description;
        @SerializedName("version")
        public String version;
        @SerializedName("last_modified")
        public String lastModified;
        @SerializedName("slug")
        public String slug;
        @SerializedName("keywords")
        public String keywords;
        /**
         * Holds the same three values that AssetsItem keeps as cornerMarkType and its start and
         * end times.
         */
        @SerializedName("subscript_cfg")
        public MarkInfoBean subscriptCfg;
        @SerializedName("park_id")
        public int packId;
        @SerializedName("relate_type")
        public String relateType;
        @SerializedName("lock_mode")
        public int lockMode;
        @SerializedName("create_time")
        public String createTime;
        /**
         * Raw localized object that Language.value reads by key.
         */
        @SerializedName("language")
        public Language language;
        @SerializedName("activity")
        public ActivityBean activity;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("product_line")
        public int productLine;

    }

    public static class Activity {
        @SerializedName("remaining_time_for_free")
        public int remainingTimeForFree;

        @SerializedName("start_time_of_free")
        public String startTimeOfFree;

        @SerializedName("end_time_of_free")
        public String endTimeOfFree;

        @SerializedName("limited_free_tips")
        public String limitedFreeTips;
    }

    /**
     * Like AssetsListResponse.PreviewUrl, but with a poster field.
     */
    public static class PreviewUrlBean {
        @SerializedName("url")
        public String url;
        @SerializedName("poster")
        public String poster;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;

    }


    public static class MarkInfoBean {
         @SerializedName("type")
        public String type;
         @SerializedName("start_time")
        public String startTime;
         @SerializedName("end_time")
        public String endTime;
    }


    public static class ActivityBean {
        @SerializedName("remaining_time_for_free")
        public int remainingTimeForFree;

        @SerializedName("start_time_of_free")
        public String startTimeOfFree;

        @SerializedName("end_time_of_free")
        public String endTimeOfFree;

        @SerializedName("limited_free_tips")
        public String limitedFreeTips;
    }

    /**
     * Pairs a thumbnail url with its aspect, which is kept as a string.
     */
    public static class ThumbnailDetail {

        @SerializedName("url")
        public String url;
        @SerializedName("aspect")
        public String aspect;
    }

}
