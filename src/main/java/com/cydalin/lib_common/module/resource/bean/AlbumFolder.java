/*
 * Groups media items under one bucket name; items are appended in call order and none are removed
 * here.
 */
package com.cydalin.lib_common.module.resource.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumFolder implements Serializable {
    /**
     * 类别/桶
     */
    public String bucketName;
    public ArrayList<MediaResourceInfo> mAlbumFiles = new ArrayList<>();

    public void addAlbumFile(MediaResourceInfo mediaFile) {
        this.mAlbumFiles.add(mediaFile);
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits change this folder.
     */
    public ArrayList<MediaResourceInfo> getAlbumFiles() {
        return mAlbumFiles;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String str) {
        this.bucketName = str;
    }
}
