/*
 * Data holder for one video hit; its renditions stay an untyped Gson JsonObject.
 */
package com.cydalin.edit.ui.resource.bean;

import com.google.gson.JsonObject;

public class PixabayVideo {
    public String type;
    public String tags;
    public int views;
    public int favorites;
    public int downloads;
    public int likes;
    public int id;
    public long duration;

    public String picture_id;
    /**
     * 视频
     */
    public JsonObject videos;


    /**
     * Non-static inner class, so creating one needs a PixabayVideo instance.
     */
    public class VideoInfo {
        public int size;
        public String height;
        public String url;
        public String width;
    }
}
