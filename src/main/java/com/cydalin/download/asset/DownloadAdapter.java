/*
 * Starts a download for an object into the folders passed to setPath.
 */
package com.cydalin.download.asset;

public interface DownloadAdapter<T> {
    void download(T object);
    void setPath(String download, String dest);
}
