/*
 * Gson model of a paged asset list reply: code and message wrap data, which carries pagination,
 * categories and the item list. @SerializedName maps snake_case keys to field names; fields
 * without it must match the JSON key exactly. Every class is Serializable, so a whole reply can
 * pass through Java serialization, with Language writing its own JSON text.
 */
package com.cydalin.download.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetsListResponse implements Serializable {


    /**
     * Limited free period info; the times stay as the strings sent.
     */
    public static class Activity implements Serializable {
        @SerializedName("remaining_time_for_free")
        public int remainingTimeForFree;

        @SerializedName("start_time_of_free")
        public String startTimeOfFree;

        @SerializedName("end_time_of_free")
        public String endTimeOfFree;

        @SerializedName("limited_free_tips")
        public String limitedFreeTips;
    }

    public static class ListData implements Serializable {
        public Pagination pagination;

        public List<Category> categories;
        public List<Item> list;
    }

    public static class Pagination implements Serializable {
        public int total;
        public int page;
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("last_page")
        public int lastPage;
        @SerializedName("per_page")
        public int perPage;
    }

    /**
     * lang holds the localized JSON object that Language.value reads by key.
     */
    public static class Category implements Serializable {
        public int id;
        public int pid;
        public int total;
        public String slug;
        public String title;
        public String icon;
        public int selected;
        @SerializedName("list_order")
        public int listOrder;
        public Language lang;
    }

    /**
     * id is an int here while AssetsItem.id is a String, so mapping one to the other needs a
     * conversion; version and lastModified are strings. thumbnailUrl and previewUrl start as empty
     * lists, so an absent key leaves them empty instead of null.
     */
    public static class Item implements Serializable {
        public int id;
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("category_ids")
        public int[] categoryIds;
        public String name;
        public String description;
        public String slug;
        public int type;
        @SerializedName("android_purchase_id")
        public String androidPurchaseId;
        @SerializedName("thumbnail_url")
        public List<String> thumbnailUrl = new ArrayList<>();
        @SerializedName("preview_url")
        public List<PreviewUrl> previewUrl = new ArrayList<>();
        public String version;
        @SerializedName("last_modified")
        public String lastModified;
        public String keywords;
        public String subscript;
        @SerializedName("pack_id")
        public String packId;
        @SerializedName("relate_type")
        public String relateType;
        @SerializedName("is_recommended")
        public int isRecommended;
        @SerializedName("lock_mode")
        public int lockMode;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("create_time")
        public String createTime;
        public Language language;
        public Activity activity;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("product_line")
        public int productLine;
    }

    public static class PreviewUrl implements Serializable {
        public String url;
        public String title;
        public String type;
    }

    /**
     * Top-level status of the reply; data is null when its key is absent.
     */
    public int code;
    public String message;
    public ListData data;
}
