/*
 * Serializable holder for a media download reply: a code and message plus one data record giving
 * the item's id, type, slug, download URL, version, modification time and file MD5.
 */
package com.veltatix.sdk.utils.asset;

import java.io.Serializable;

public class AssetsDownloadMediaResponse implements Serializable {

    public int code;
    public String message;
    public AssetsDownloadMediaData data;

    public static class AssetsDownloadMediaData implements Serializable {

        public int id;
        public String type;
        public String type_name;
        public String slug;
        public String download_url;
        public String version;
        public String last_modified;
        public String md5_file;
    }

}
