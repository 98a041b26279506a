/*
 * Serializable holder for an asset group reply: a code and message plus a data record with the
 * group's icons, name, slug, type and version, and a list of items each carrying its own download
 * and thumbnail URLs, version and file MD5.
 */
package com.veltatix.sdk.utils.asset;

import java.io.Serializable;
import java.util.List;

public class AssetsDownloadUrlResponse implements Serializable {

    public int code;
    public String message;
    public AssetsDownloadUrlData data;

    public static class AssetsDownloadUrlData implements Serializable {

        public String entry_icon;
        public String entry_icon_selected;
        public int id;
        public String name;
        public String slug;
        public String type;
        public String group_name;
        public String icon_title;
        public String last_modified;
        public String version;
        /**
         * Nothing here initializes the list, so it stays null unless something sets it.
         */
        public List<AssetsDownloadUrlItem> items;
    }

    public static class AssetsDownloadUrlItem implements Serializable {

        public String item;
        public String item_slug;
        public int item_id;
        public String name;
        public String icon;
        public String thumbnail_url;
        public String download_url;
        public String version;
        public String last_modified;
        public String md5_file;
    }

}
