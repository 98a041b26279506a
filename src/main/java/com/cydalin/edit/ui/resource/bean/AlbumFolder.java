/*
 * Groups media resource entries into one folder identified by a bucket name; entries are appended
 * in call order to a single final list that getAlbumFiles hands out directly.
 */
package com.cydalin.edit.ui.resource.bean;

import com.cydalin.common.bean.MediaResourceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件夹分组封装
 */

public class AlbumFolder implements Serializable {
    // 每个文件夹（分组）包含多个子文件
    public final ArrayList<MediaResourceInfo> mAlbumFiles = new ArrayList<>();

    // 文件夹唯一标识，也是分组的标识
    public String bucketName;

    public void addAlbumFile(MediaResourceInfo album) {
        mAlbumFiles.add(album);
    }

    public void addAlbumeFiles(List<MediaResourceInfo> albumFiles) {
        mAlbumFiles.addAll(albumFiles);
    }

    /**
     * Returns the live list, so changes made by callers alter this folder's contents.
     */
    public ArrayList<MediaResourceInfo> getAlbumFiles() {
        return mAlbumFiles;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
