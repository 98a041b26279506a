/*
 * Describes one template asset in the discover list. It is built either empty or from a
 * download-layer AssetsItem, and the item constructor fills identity, name, cover, aspect,
 * version, duration and corner mark. The local download counters are never read from the item and
 * keep their defaults. The constructor and getters also copy values back out unchanged.
 */
package com.cydalin.home.discover.bean;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.cydalin.download.asset.AssetsItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TemplateAssetsItemBean {
    public String id = "";
    public String name;
    public int version = 1;
    public String thumbnailImageUrl = "";
    public String imageUrl = "";
    /**
     * Defaults to 0, which is CoverType.VIDEO, when the no-argument constructor is used.
     */
    public @CoverType int type;
    /**
     * The field is checked against AssetsItem's corner-mark StringDef, but its default comes from
     * this class's own CornerMarkType, namely "free".
     */
    public
    @AssetsItem.CornerMarkType
    String cornerMarkType = CornerMarkType.TYPE_THEME_FREE;//角标类型
    public int downloadCount = 0;
    public int maxDownloadCount = 2;//已下载次数上限
    public boolean isDownloadVideo = false;
    public String coverAspect;
    public long duration;
    /**
     * Keeps all field defaults: id "", version 1, type 0, corner mark "free", downloadCount 0 and
     * maxDownloadCount 2. Name and coverAspect stay null.
     */
    public TemplateAssetsItemBean() {
    }

    /**
     * Copies only what the AssetsItem exposes. downloadCount, maxDownloadCount and isDownloadVideo
     * keep 0, 2 and false, so the caller must set them separately.
     */
    public TemplateAssetsItemBean(AssetsItem item) {
        id = item.getId();
        name = item.getName();
        type = item.getCoverType();
        thumbnailImageUrl = item.getCoverUrlThumbnail();
        imageUrl = item.getCoverUrl();
        coverAspect = item.getCoverAspect();
        version = item.getVersion();
        duration = item.getDuration();
        cornerMarkType = item.getCornerMarkType();
    }

    public String getCornerMarkType() {
        return cornerMarkType;
    }

    public String getCoverAspect() {
        return coverAspect;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMaxDownloadCount() {
        return maxDownloadCount;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDownloadVideo() {
        return isDownloadVideo;
    }

    /**
     * Lint checks the argument against AssetsItem's StringDef, not against the CornerMarkType
     * declared below.
     */
    public void setCornerMarkType(@AssetsItem.CornerMarkType String cornerMarkType) {
        this.cornerMarkType = cornerMarkType;
    }

    public void setCoverAspect(String coverAspect) {
        this.coverAspect = coverAspect;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadVideo(boolean downloadVideo) {
        isDownloadVideo = downloadVideo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaxDownloadCount(int maxDownloadCount) {
        this.maxDownloadCount = maxDownloadCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @StringDef({CornerMarkType.TYPE_THEME_FREE, CornerMarkType.TYPE_THEME_PRO, CornerMarkType.TYPE_THEME_NEW, CornerMarkType.TYPE_THEME_HOT})
    public @interface CornerMarkType {
        String TYPE_THEME_FREE = "free";
        String TYPE_THEME_HOT = "hot";
        String TYPE_THEME_NEW = "new";
        String TYPE_THEME_PRO = "pro";
    }

    /**
     * Uses the same values as ViewItemBean's CoverType (VIDEO 0, IMAGE 1) but is a separate
     * annotation type.
     */
    @IntDef({CoverType.IMAGE, CoverType.VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverType {
        int VIDEO = 0;
        int IMAGE = 1;
    }
}
