/*
 * Holds one GIF or sticker entry: its thumbnail and playback URLs, the search keyword and offset
 * it came from, and its local download state. Equality uses only the id, sticker flag and both
 * URLs, so the same item from different searches or download states compares equal. The download
 * state comes from two sources: isDownloaded checks the file at localPath on disk, and
 * isDownloading reads downloadStatus.
 */
package com.cydalin.edit.sticker.bean;

import android.text.TextUtils;

import java.io.File;
import java.util.Objects;

public class GiphyInfo {

    // 缩略图
    public String smallUrl;

    // g播放图
    public String gifUrl;

    public String keyword;
    public int offset;

    // 下载状态，未下载
    public transient int downloadStatus = 1;
    public transient int downloadProgress;
    public transient boolean isCoverLoading;

    public boolean isSticker;

    public String gifId;

    public String localPath;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a plain GiphyInfo.
        if ((o == null) || (GiphyInfo.class != o.getClass())) return false;
        GiphyInfo that = (GiphyInfo) o;
        // Keyword, offset, localPath and the transient fields are left out of the comparison.
        return  this.isSticker == that.isSticker &&
                Objects.equals(this.gifId,that.gifId) &&
                Objects.equals(this.smallUrl,that.smallUrl) &&
                Objects.equals(this.gifUrl,that.gifUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entries land in the same hash
        // bucket.
        return Objects.hash(this.gifId,this.isSticker,this.smallUrl,this.gifUrl);
    }

    public String getGifId() {
        return gifId;
    }

    public void setGifId(String gifId) {
        this.gifId = gifId;
    }

    /**
     * The id doubles as the display name.
     */
    public String getName() {
        return gifId;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getProgress() {
        return downloadProgress;
    }

    public void setProgress(int progress) {
        this.downloadProgress = progress;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isDownloaded() {
        // A null or empty path means not downloaded. A path whose file was deleted also gives
        // false, and downloadStatus is never consulted.
        if (TextUtils.isEmpty(this.localPath)) {
            return false;
        }

        File gifFile = new File(this.localPath);
        return gifFile.exists();
    }

    public boolean isDownloading() {
        return downloadStatus == 2;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public void setSticker(boolean sticker) {
        isSticker = sticker;
    }

    public boolean isCoverLoading() {
        return isCoverLoading;
    }

    public void setCoverLoading(boolean coverLoading) {
        isCoverLoading = coverLoading;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
