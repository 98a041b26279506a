/*
 * Download record for one media resource, with its type, slug, download URL, version and file MD5.
 */
package com.cydalin.edit.business.api.bean;

public class MarkCloudMediaDownDetailBean {

    public String id; // type + slug
    public String name;
    public int type;
    public String type_name;
    public String slug;
    public String download_url;
    public String last_modified;
    public String version;
    public String md5_file;
}
