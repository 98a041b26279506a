/*
 * Download entry for one package item, with its name, version, thumbnail, download URL, file MD5
 * and ids; item_onlyKey is filled from the item_slug JSON key.
 */
package com.cydalin.edit.business.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取市场资源列表
 */

public class MarkCloudDownDetailBean {

    /**
     * 资源包名称
     */
    public String name;

    /**
     * 资源包版本
     */
    public String version;

    /**
     * 资源包的缩略图
     */
    public String thumbnail_url;

    /**
     * 资源包的下载地址
     */
    public String download_url;

    /**
     * 资源文件的MD5
     */
    public String md5_file;

    /**
     * 最后修改时间
     */
    public String last_modified;

    public int item_id; //item具体的id

    /**
     * 这个唯一的key也可以定位
     */
    @SerializedName("item_slug")
    public String item_onlyKey;

    public String item;

    public String icon;
}
