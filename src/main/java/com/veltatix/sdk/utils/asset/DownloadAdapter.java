package com.veltatix.sdk.utils.asset;

public interface DownloadAdapter<T> {

    /**
     * 下载文件
     * Download file
     *
     * @param data 需要下载的数据
     *             Data to download
     */
    void download(final T data);

    /**
     * 设置保存路径
     * set Save path
     * @param id 待保存的ID
     *           The ID to be saved
     * @param path 对应的路径
     *             corresponding path
     */
    void setPath(String id, String path);
}
