/*
 * Gson model of an asset list response: a status code and message, plus a data block with
 * pagination, an optional category list and the item list. AssetsHttpRequest parses cached or
 * fetched JSON into it and reads data.categories and data.list to build its categories and items.
 * Fields without SerializedName map to JSON keys of the same name, and every class here implements
 * Serializable.
 */
package com.veltatix.sdk.utils.asset;

import com.veltatix.sdk.utils.Language;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表的响应实体类
 * Response entity class for list
 */
public class AssetsListResponse implements Serializable {

    /**
     * code : 0
     * msg : 成功
     * data : {"pagination":{"total":4,"page":1,"per_page":20,"last_page":1},"list":[{"id":17,"slug":"19820941-2bd2-4f29-8ch1-3t1bifkljj45","category_id":1,"name":"Camera","title":"","maximage":"","language":null,"thumbnail_url":[],"resource_type":1,"description":"","keywords":"","create_time":"2018-07-03 16:08:31","last_modified":"2018-07-03 16:08:31","version":"1.0","android_version":0,"ios_version":0,"flutter_version":0,"project_id":0,"business_id":0,"lock_mode":2,"relate_id":"53e81d4a-d4a8-4e9d-b7f8-f4b9039120f3","relate_type":"M_STORY_MODEL","usage_scope":"","size":0,"is_recommended":0,"recommended_order":0,"product_line":0,"type":202,"device_type":1,"share_url":"","type_name":"Filter","app_version":"3.3.0","android_purchase_id":"","ios_purchase_id":"","ios_price":"","app_url":"","display_ratio":"1.3333333333333333","support_version":"","banner_img":"","activity":{}},{"id":13,"slug":"936f792509c7c5d775dec7dad735017a","category_id":1,"name":"HF_Color_1(Dark)","title":"","maximage":"","language":null,"thumbnail_url":[],"resource_type":1,"description":"","keywords":"","create_time":"2018-12-11 15:41:11","last_modified":"2018-12-11 15:41:11","version":"1.0","android_version":0,"ios_version":0,"flutter_version":0,"project_id":0,"business_id":0,"lock_mode":2,"relate_id":"53e81d4a-d4a8-4e9d-b7f8-f4b9039120f3","relate_type":"M_STORY_MODEL","usage_scope":"","size":0,"is_recommended":0,"recommended_order":0,"product_line":0,"type":202,"device_type":1,"share_url":"","type_name":"Filter","app_version":"3.3.0","android_purchase_id":"","ios_purchase_id":"","ios_price":"","app_url":"","display_ratio":"1.3333333333333333","support_version":"","banner_img":"","activity":{}},{"id":12,"slug":"adcba997c39551d4768e01e521f19b7d","category_id":1,"name":"HF_Earth_9","title":"","maximage":"","language":null,"thumbnail_url":[],"resource_type":1,"description":"","keywords":"","create_time":"2018-12-11 15:39:37","last_modified":"2018-12-11 15:39:37","version":"1.0","android_version":0,"ios_version":0,"flutter_version":0,"project_id":0,"business_id":0,"lock_mode":2,"relate_id":"53e81d4a-d4a8-4e9d-b7f8-f4b9039120f3","relate_type":"M_STORY_MODEL","usage_scope":"","size":0,"is_recommended":0,"recommended_order":0,"product_line":0,"type":202,"device_type":1,"share_url":"","type_name":"Filter","app_version":"3.3.0","android_purchase_id":"","ios_purchase_id":"","ios_price":"","app_url":"","display_ratio":"1.3333333333333333","support_version":"","banner_img":"","activity":{}},{"id":8,"slug":"c1c838e64aa5b19d1b9491b5430644cf","category_id":1,"name":"HF_Living_2","title":"","maximage":"","language":null,"thumbnail_url":[],"resource_type":1,"description":"","keywords":"","create_time":"2018-12-11 00:00:00","last_modified":"2018-12-11 00:00:00","version":"1.0","android_version":0,"ios_version":0,"flutter_version":0,"project_id":0,"business_id":0,"lock_mode":2,"relate_id":"53e81d4a-d4a8-4e9d-b7f8-f4b9039120f3","relate_type":"M_STORY_MODEL","usage_scope":"","size":0,"is_recommended":0,"recommended_order":0,"product_line":0,"type":202,"device_type":1,"share_url":"","type_name":"Filter","app_version":"3.3.0","android_purchase_id":"","ios_purchase_id":"","ios_price":"","app_url":"","display_ratio":"1.3333333333333333","support_version":"","banner_img":"","activity":{}}]}
     */

    public int code;
    /**
     * Gson fills this only from a JSON key named message, since the field has no SerializedName.
     */
    public String message;
    /**
     * Null when the JSON has no data key; both parsers treat that as an empty result.
     */
    public ListData data;

    public static class ListData implements Serializable {
        public Pagination pagination;
        /**
         * When null or empty, parseCategoryList puts all items into one "All" category.
         */
        public List<Category> categories;
        /**
         * Items point to their category through category_id, which is matched against Category.id.
         */
        public List<Item> list;
    }

    /**
     * Paging figures from the server; Gson fills perPage and lastPage from the snake_case keys.
     */
    public static class Pagination implements Serializable {
        /**
         * total : 4
         * page : 1
         * per_page : 20
         * last_page : 1
         */
        public int total;
        public int page;

        @SerializedName("per_page")
        public int perPage;

        @SerializedName("last_page")
        public int lastPage;
    }

    /**
     * One server category. id keys the lookup that attaches items, a total of 0 or less drops it
     * from the result, and selected is copied across; for the Hot category, that selected state
     * decides whether recommended items are added to it.
     */
    public static class Category implements Serializable {
        public int id;
        public String title;
        public String icon;
        public String slug;
        public int selected;
        public int total;
        /**
         * Deserialised through the Language adapter registered in AssetsHttpRequest; when it is
         * null, the plain title is shown.
         */
        public Language lang;
    }

    /**
     * One asset entry. The parsers use id, slug, category_id, name, language, thumbnail_url,
     * version, is_recommended and lock_mode. Gson ignores JSON keys that have no matching field,
     * such as title.
     */
    public static class Item implements Serializable {
        /**
         * id : 17
         * slug : 19820941-2bd2-4f29-8ch1-3t1bifkljj45
         * category_id : 1
         * name : Camera
         * title :
         * maximage :
         * language : null
         * thumbnail_url : []
         * resource_type : 1
         * description :
         * keywords :
         * create_time : 2018-07-03 16:08:31
         * last_modified : 2018-07-03 16:08:31
         * version : 1.0
         * android_version : 0
         * ios_version : 0
         * flutter_version : 0
         * project_id : 0
         * business_id : 0
         * lock_mode : 2
         * relate_id : 53e81d4a-d4a8-4e9d-b7f8-f4b9039120f3
         * relate_type : M_STORY_MODEL
         * usage_scope :
         * size : 0
         * is_recommended : 0
         * recommended_order : 0
         * product_line : 0
         * type : 202
         * device_type : 1
         * share_url :
         * type_name : Filter
         * app_version : 3.3.0
         * android_purchase_id :
         * ios_purchase_id :
         * ios_price :
         * app_url :
         * display_ratio : 1.3333333333333333
         * support_version :
         * banner_img :
         * activity : {}
         */

        public int id;
        public String slug;

        /**
         * Matched against Category.id to place the item; with no match, parseCategoryList drops
         * it.
         */
        @SerializedName("category_id")
        public int categoryId;

        public String name;
        public Language language;
        /**
         * Starts as an empty list, so an absent key leaves no null; an explicit JSON null still
         * sets it to null, which is why the parsers check it.
         */
        @SerializedName("thumbnail_url")
        public List<String> thumbnailUrl = new ArrayList<>();
        @SerializedName("resource_type")
        public int resourceType;

        public String description;
        public String keywords;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("last_modified")
        public String lastModified;
        /**
         * Text such as "1.0"; only the part before the first dot becomes the remote version.
         */
        public String version;

        @SerializedName("lock_mode")
        public int lockMode;
        @SerializedName("relate_type")
        public String relateType;
        /**
         * A value of 1 also places the item in the Hot category during grouping.
         */
        @SerializedName("is_recommended")
        public int isRecommended;
        @SerializedName("product_line")
        public int productLine;
        public int type;
        @SerializedName("type_name")
        public String typeName;
        @SerializedName("android_purchase_id")
        public String androidPurchaseId;
        //活动信息
        //activity information
        public Activity activity;

        /**
         * Gson creates Items through this no-arg constructor, so field initialisers such as the
         * empty thumbnail list run before the fields are filled.
         */
        public Item() {

        }
    }

    /**
     * Free-period details nested under activity; fields stay null or 0 when their keys are absent,
     * as with an empty {} object.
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
}
