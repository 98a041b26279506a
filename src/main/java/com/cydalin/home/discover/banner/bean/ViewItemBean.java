/*
 * Holds one banner entry: whether the cover is an image or a video, the two media addresses, a
 * display time, download counters and a jump target. Equality and hashing use only the image and
 * video addresses. Two entries showing the same media therefore compare equal even when their
 * time, counters or links differ. The copy constructor moves every field across through the
 * getters.
 */
package com.cydalin.home.discover.banner.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewItemBean {
    @CoverType
    public int type;
    public String imageUrl = "";
    public String videoUrl = "";
    public long time;
    public int downloadCount = 0;
    public int maxDownloadCount = 2;//已下载次数上限
    public boolean isDownloadVideo = false;
    public String templateId;//模板id
    public String jumpUrl = "";//图片跳转地址
    public int linkType;//跳转类型

    /**
     * Defaults to an image cover with time 5. The media and jump addresses stay "" and the
     * download counters stay 0 and 2.
     */
    public ViewItemBean() {
        type = CoverType.IMAGE;
        time = 5;
    }

    /**
     * Gives a time of 10000 and leaves videoUrl as "". Use the three-argument form to pick another
     * time.
     */
    public ViewItemBean(@CoverType int type, String url) {
        this.type = type;
        this.imageUrl = url;
        time = 10000;
    }

    /**
     * Chains to the two-argument constructor first, so its 10000 default is set and then
     * overwritten. For example, (IMAGE, url, 3000) ends with time 3000.
     */
    public ViewItemBean(@CoverType int type, String url, int time) {
        this(type, url);
        this.time = time;
    }

    /**
     * Copies all ten fields, so the new entry equals the source and has the same hash. The String
     * fields share the same immutable instances.
     */
    public ViewItemBean(ViewItemBean bean) {
        this.type = bean.getType();
        this.imageUrl = bean.getImageUrl();
        this.videoUrl = bean.getVideoUrl();
        this.isDownloadVideo = bean.isDownloadVideo();
        this.time = bean.getTime();
        this.downloadCount = bean.getDownloadCount();
        this.templateId = bean.getTemplateId();
        this.linkType = bean.getLinkType();
        this.jumpUrl = bean.getJumpUrl();
        this.maxDownloadCount = bean.getMaxDownloadCount();
    }

    public ViewItemBean(int type, String imageUrl, String videoUrl, int time) {
        this(type, imageUrl, time);
        this.videoUrl = videoUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument, or any object that is not a ViewItemBean, is never equal.
        if (obj == null) {
            return false;
        }
        if (obj instanceof ViewItemBean) {
            ViewItemBean other = (ViewItemBean) obj;
            // Calls equals on this entry's own imageUrl and videoUrl, so both must be non-null
            // here. They are non-null by default unless a setter stored null.
            return imageUrl.equals(other.getImageUrl()) && videoUrl.equals(other.getVideoUrl());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals and treats null as 0. For example, imageUrl "a" (hash
        // 97) with videoUrl "" (hash 0) gives 31 * 97 + 0 = 3007.
        return 31 * (imageUrl == null ? 0 : imageUrl.hashCode()) + (videoUrl == null ? 0 : videoUrl.hashCode());
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getMaxDownloadCount() {
        return maxDownloadCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isDownloadVideo() {
        return isDownloadVideo;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadVideo(boolean downloadVideo) {
        isDownloadVideo = downloadVideo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setMaxDownloadCount(int maxDownloadCount) {
        this.maxDownloadCount = maxDownloadCount;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Prints only the type, image address and time. Two entries with different videos can
        // print the same text.
        return "ViewItemBean{" +
                "type=" + type +
                ", url=" + imageUrl +
                ", Time=" + time +
                '}';
    }

    /**
     * Source-retained, so the IntDef only guides lint and the values are plain ints at runtime.
     * VIDEO is 0, which is also the default of an unset int field.
     */
    @IntDef({CoverType.IMAGE, CoverType.VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverType {
        int VIDEO = 0;
        int IMAGE = 1;
    }
}
