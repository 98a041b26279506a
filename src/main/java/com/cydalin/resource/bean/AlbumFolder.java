/*
 * Groups media files under one album bucket name. Callers set the name, append each
 * MediaResourceInfo through addAlbumFile, and read back the same live list, which starts empty and
 * is returned without copying.
 */
package com.cydalin.resource.bean;

import com.cydalin.common.bean.MediaResourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumFolder implements Serializable {

    public String bucketName;  // 所属相册的名字

    public ArrayList<MediaResourceInfo> mAlbumFiles = new ArrayList<>(); // 该相册下面的所有媒体文件

    public void addAlbumFile(MediaResourceInfo file) {
        mAlbumFiles.add(file);
    }

    public ArrayList<MediaResourceInfo> getAlbumFiles() {
        return mAlbumFiles;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
