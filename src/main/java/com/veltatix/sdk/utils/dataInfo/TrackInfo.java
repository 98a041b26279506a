/*
 * Holds one timeline track: its level (main 0, effect 1, music 2), a mute flag and the ordered
 * clips on it; clone copies level and mute and fills a new list with a clone of each clip, in
 * order.
 */
package com.veltatix.sdk.utils.dataInfo;

import java.util.ArrayList;

/**
 * 记录主轨道、特效轨、音乐轨
 */
public class TrackInfo {
    /**
     * 主轨为0
     */
    public static final int MAIN_LEVEL = 0;
    /**
     * 特效轨为1
     */
    public static final int EFFECT_LEVEL = 1;
    /**
     * 音乐轨为2
     */
    public static final int MUSIC_LEVEL = 2;
    /**
     * 所属轨道
     */
    public int level;
    /**
     * 是否静音
     */
    public boolean mute;
    /**
     * 记录每个轨道里的片段
     */
    public ArrayList<MediaClipInfo> mediaClipInfoList;

    public TrackInfo() {
        mediaClipInfoList = new ArrayList<>();
    }

    @Override
    public TrackInfo clone() {
        TrackInfo clone = new TrackInfo();
        clone.level = level;
        clone.mute = mute;
        ArrayList mediaList = new ArrayList<>();
        for (MediaClipInfo media : mediaClipInfoList) {
            ClipInfo clipInfo = media.clone();
            // Sets the copy's id from the source clip, so every cloned clip carries its original
            // id.
            clipInfo.setId(media.getId());
            mediaList.add(clipInfo);
        }
        clone.mediaClipInfoList = mediaList;
        return clone;
    }
}
