/*
 * Mutable holder that ties a MediaResourceInfo to an int mid, an int position and a long trimTime.
 * The class gives these values no units, ranges or checks. All fields are public, so callers may
 * bypass the getters and setters entirely.
 */
package com.cydalin.resource.bean;

import com.cydalin.common.bean.MediaResourceInfo;

public class TemplateClipInfo {
    public int mid;

    public int position;

    public long trimTime;

    /**
     * 素材信息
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
