/*
 * Detail record for one market resource as filled by JSON parsing, with nested beans for preview
 * media, limited-free activity data and corner-mark settings. The language field stays raw JSON
 * text through JsonCodec instead of being mapped to an object, so callers decode it themselves.
 */
package com.cydalin.edit.business.api.bean;

import com.google.gson.annotations.JsonAdapter;

import app.config2.JsonCodec;

import java.util.ArrayList;

public class MarkCloudDetailBean {

    public String id;
    public String name;
    public int type;
    public String type_name;
    public String version;
    public String description;
    public String last_modified;
    public String create_time;

    @JsonAdapter(JsonCodec.class)
    public String language;

    public ArrayList<PreviewUrlBean> preview_url;
    public String pack_id;
    public String category_id;
    public String keywords;
    public int lock_mode;
    public int product_line;
    public String purchase_id;
    public ArrayList<String> highlight_thumb;
    public ArrayList<String> thumbnail_url;
    public String android_purchase_id;

    public ActivityBean activity;
    public String slug;// 非包素材唯一 id
    public String relate_type;
    /**
     * Its start_time and end_time are kept as strings, so comparing times means parsing them
     * first.
     */
    public MarkInfoBean subscript_cfg;

    public static class MarkInfoBean {
        public String type;
        public String start_time;
        public String end_time;
    }

    public static class PreviewUrlBean {
        public String type;
        public String poster;
        public String title;
        public String url;
    }

    public static class ActivityBean {
        public String end_time_of_free;
        public String start_time_of_free;
        public int remaining_time_for_free;
        public String limited_free_tips;
    }
}
