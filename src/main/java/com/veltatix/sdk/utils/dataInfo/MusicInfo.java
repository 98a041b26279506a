/*
 * Holds one music clip for the editing timeline: on top of the inherited clip timing it carries
 * where the audio comes from (file URL, player path, asset path, the web and built-in flags),
 * display data such as title, artist and cover, playback settings like volume, speed and fades,
 * and a second set of timing values in the original* fields. Every setter stores its argument as
 * given, with no range or null checks, so negative times or null paths are kept unchanged. clone()
 * starts from the base copy and then sets each field declared here again, and newInstance()
 * returns a fresh MusicInfo through the ClipInfo return type.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MusicInfo extends ClipInfo implements Serializable {

    /**
     * Starts as the string "None", the same value RecordAudioInfo.clear() writes to its own effect
     * ID, rather than null.
     */
    public String fxID = "None";
    /**
     * 封面图片文件路径 ，歌曲网络获取到的封面图
     */
    public String imagePath;
    /**
     * 音乐名字
     */
    public String title = null;
    /**
     * 音乐文件url
     */
    public String fileUrl = null;
    /**
     * 音乐域名以及路径
     */
    public String exoPlayerPath;
    /**
     * 音乐作者
     */
    public String artist = null;
    /**
     * 音乐专辑图片
     */
    // The cover picture, shown while editing; not part of the saved draft.
    public transient Bitmap image = null;

    /**
     * 音乐在时间线上开始入点
     */
    public long originalInPoint = 0;

    /**
     * 音乐在时间线上结束出点
     */
    public long originalOutPoint = 0;
    /**
     * 音乐剪裁的开始点
     */
    public long originalTrimIn = 0;
    /**
     * 音乐剪裁的结束点
     */
    public long originalTrimOut = 0;
    /**
     * 用于区分音乐分类，收藏、APP内置音乐、SD卡相册音乐
     */
    public int category = 0;
    /**
     * 音乐mineType
     */
    public String mineType = null;

    /**
     * 是否加载过，拿到过音乐数据
     */
    public boolean prepare = false;
    /**
     * 是否是网络音乐
     */
    public boolean isHttpMusic = false;
    /**
     * 是否是内置音乐
     */
    public boolean isAsset = false;
    /**
     * 是否正在播放
     */
    public boolean play = false;
    /**
     * 内置音乐assets路径
     */
    public String assetPath = null;
    /**
     * 音量大小
     */
    public float volume = 1.0f;
    /**
     * 音频速度
     */
    public float speed = 1.0f;

    /**
     * 时间线加入翻倍音频音效
     */
    public int extraMusic = 0;
    /**
     * Paired with extraMusic; this class only stores it, defaults it to 0 and carries it over in
     * clone().
     */
    public long extraMusicLeft = 0;
    /**
     * 音乐淡入时间
     */
    public long fadeIn = 0;
    /**
     * 音乐淡出时间
     */
    public long fadeOut = 0;
    /**
     * LRC文件路径
     */
    public String lrcPath = "";
    /**
     * SDK的音频轨道索引
     */
    public int audioTrackIndex = 0;

    /**
     * Defaults to the empty string rather than null, so getAudioType() only returns null if a
     * caller explicitly sets null.
     */
    public String audioType = "";
    /**
     * 所属的入口
     */
    public String sourceIndex ="";
    /**
     * 所属的第一级Tab
     */
    public String sourceTab ="";

    /**
     * Overwrites the inherited source path and all timing values with null and zero, so a new
     * music clip has no source and zero length until the caller fills them in; the original*
     * timing fields also start at 0.
     */
    public MusicInfo() {
        path = null;
        duration = 0;
        inPoint = 0;
        outPoint = 0;
        trimIn = 0;
        trimOut = 0;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public int getExtraMusic() {
        return extraMusic;
    }

    public void setExtraMusic(int extraMusic) {
        this.extraMusic = extraMusic;
    }

    public long getExtraMusicLeft() {
        return extraMusicLeft;
    }

    public void setExtraMusicLeft(long extraMusicLeft) {
        this.extraMusicLeft = extraMusicLeft;
    }

    public long getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(long fadeIn) {
        this.fadeIn = fadeIn;
    }

    public long getFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(long fadeOut) {
        this.fadeOut = fadeOut;
    }


    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getAudioType() {
        return audioType;
    }

    public String getFxID() {
        return fxID;
    }

    public void setFxID(String fxID) {
        this.fxID = fxID;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getExoPlayerPath() {
        return exoPlayerPath;
    }

    public void setExoplayerPath(String path) {
        exoPlayerPath = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String mAssertPath) {
        assetPath = mAssertPath;
    }

    public void setCategory(int mCategory) {
        category = mCategory;
    }

    public int getCategory() {
        return category;
    }

    public void setMineType(String mMineType) {
        mineType = mMineType;
    }

    public String getMineType() {
        return mineType;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean mPrepare) {
        prepare = mPrepare;
    }

    public boolean isAsset() {
        return isAsset;
    }

    public void setIsAsset(boolean mIsAsset) {
        isAsset = mIsAsset;
    }

    public boolean isHttpMusic() {
        return isHttpMusic;
    }

    public void setIsHttpMusic(boolean mIsHttpMusic) {
        isHttpMusic = mIsHttpMusic;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean mPlay) {
        play = mPlay;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Overrides the base getter so the clip's speed is read from this class's own speed field,
     * which starts at 1.0 and changes only through setSpeed.
     */
    @Override
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getOriginalInPoint() {
        return originalInPoint;
    }

    public void setOriginalInPoint(long originalInPoint) {
        this.originalInPoint = originalInPoint;
    }

    public long getOriginalOutPoint() {
        return originalOutPoint;
    }

    public void setOriginalOutPoint(long originalOutPoint) {
        this.originalOutPoint = originalOutPoint;
    }

    public long getOriginalTrimIn() {
        return originalTrimIn;
    }

    public void setOriginalTrimIn(long originalTrimIn) {
        this.originalTrimIn = originalTrimIn;
    }

    public long getOriginalTrimOut() {
        return originalTrimOut;
    }

    public void setOriginalTrimOut(long originalTrimOut) {
        this.originalTrimOut = originalTrimOut;
    }

    public void setSourceIndex(String sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public String getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceTab(String sourceTab) {
        this.sourceTab = sourceTab;
    }

    public String getSourceTab() {
        return sourceTab;
    }

    /**
     * The base copy comes first, then each of the fields declared in this class is set again from
     * this object, so the copy carries every music setting whatever super.clone() does with them.
     * Strings are immutable, so sharing them is harmless, but the cover Bitmap is passed by
     * reference: both objects point at the same bitmap, and recycling or drawing into it through
     * one affects the other.
     */
    @Override
    public MusicInfo clone() {
        MusicInfo info = (MusicInfo) super.clone();
        info.setFxID(this.getFxID());
        info.setFileUrl(this.getFileUrl());
        info.setExoplayerPath(this.getExoPlayerPath());
        info.setArtist(this.getArtist());
        info.setImage(this.getImage());
        info.setImagePath(this.getImagePath());
        info.setTitle(this.getTitle());
        info.setCategory(this.getCategory());
        info.setMineType(this.getMineType());
        info.setIsAsset(this.isAsset());
        info.setPrepare(this.isPrepare());
        info.setPlay(this.isPlay());
        info.setIsHttpMusic(this.isHttpMusic());
        info.setAssetPath(this.getAssetPath());
        info.setVolume(this.getVolume());
        info.setSpeed(this.getSpeed());
        info.setOriginalInPoint(this.getOriginalInPoint());
        info.setOriginalOutPoint(this.getOriginalOutPoint());
        info.setOriginalTrimIn(this.getOriginalTrimIn());
        info.setOriginalTrimOut(this.getOriginalTrimOut());
        info.setExtraMusic(this.getExtraMusic());
        info.setExtraMusicLeft(this.getExtraMusicLeft());
        info.setFadeIn(this.getFadeIn());
        info.setFadeOut(this.getFadeOut());
        info.setLrcPath(this.getLrcPath());
        info.setAudioTrackIndex(this.getAudioTrackIndex());
        info.setAudioType(this.getAudioType());
        info.setSourceIndex(this.getSourceIndex());
        info.setSourceTab(this.getSourceTab());
        return info;
    }

    /**
     * Reports only the inherited id, clip timing and path plus the audio track index; title,
     * artist, URLs, volume and the other music fields are not included, so two clips with
     * different metadata but equal timing print the same text.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "id=" + id +
                "duration=" + duration +
                ", trimIn=" + trimIn +
                ", trimOut=" + trimOut +
                ", inPoint=" + inPoint +
                ", outPoint=" + outPoint +
                ", audioTrackIndex=" + audioTrackIndex +
                ", path=" + path +
                '}';
    }

    /**
     * Returns a blank MusicInfo with the constructor's null path and zero timing, not a copy; use
     * clone() to keep the current values.
     */
    @Override
    public ClipInfo newInstance() {
        return new MusicInfo();
    }
}
