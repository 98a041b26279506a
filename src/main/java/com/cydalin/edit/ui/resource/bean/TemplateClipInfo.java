/*
 * Describes one clip slot of a template: its position, the id of the media object to replace, a
 * trim time and the media resource to put in its place, exposed through plain getters and setters.
 */
package com.cydalin.edit.ui.resource.bean;

import com.cydalin.common.bean.MediaResourceInfo;

/**
 * 模板单片段媒体资源信息
 */
public class TemplateClipInfo {
    /**
     * 定位位置
     */
    public int position;
    /**
     * 要替换的mediaobj的id
     */
    public int mid;
    /**
     * Not validated: setTrimTime stores any long unchanged, including negative values.
     */
    public long trimTime;
    /**
     * 待替换到的mediaResourceInfo
     */
    public MediaResourceInfo mediaResourceInfo;

    public MediaResourceInfo getMediaResourceInfo() {
        return mediaResourceInfo;
    }

    public int getMid() {
        return mid;
    }

    public int getPosition() {
        return position;
    }

    public long getTrimTime() {
        return trimTime;
    }

    public void setMediaResourceInfo(MediaResourceInfo mediaResourceInfo) {
        this.mediaResourceInfo = mediaResourceInfo;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTrimTime(long trimTime) {
        this.trimTime = trimTime;
    }
}
