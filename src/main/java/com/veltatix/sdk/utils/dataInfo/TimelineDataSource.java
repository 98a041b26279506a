/*
 * Holds the whole editable state of a timeline in memory: clip lists grouped into TrackInfo
 * entries by level, a picture-in-picture clip list, captions, compound captions, stickers,
 * effects, music, sound, graffiti, per-clip filter data keyed by clip id, and animation data keyed
 * by integer, plus volumes, resolution, cover and watermark. Getters hand back the live lists and
 * maps, so edits made through a returned collection change this object directly. Lookups by id are
 * linear scans, and the id lookups treat the TrackInfo whose level is 0 as the main track. clone()
 * builds a separate copy by calling one clone helper per collection, and most of these helpers
 * clone each element and write its id back. clear() empties most collections and resets the
 * volumes, but it leaves the track list and several scalar settings as they are.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.text.TextUtils;

import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.bean.watermark.WaterMarkData;

import com.cydalin.mid.utils.CollectionUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 时间线数据集合：轨道片段、画中画、字幕、组合字幕、贴纸、特效、音乐、音效、涂鸦等
 */
public class TimelineDataSource {

    /**
     * Picture-in-picture clips are kept apart from the tracks; getPipClipInfo reads this list by a
     * one-based position, and addPip sets each clip's in and out points before appending it.
     */
    public List<MediaClipInfo> pipList = new LinkedList<>();
    public ArrayList<MusicInfo> musicList = new ArrayList<>();
    public ArrayList<StickerInfo> stickerList = new ArrayList<>();
    public ArrayList<FxEffectClipInfo> fxEffectClipInfoList = new ArrayList<>();
    public ArrayList<CaptionInfo> captionList = new ArrayList<>();
    public ArrayList<CompoundCaptionInfo> compoundCaptionList = new ArrayList<>();
    public ArrayList<MusicInfo> soundList = new ArrayList<>();
    /**
     * Tracks are told apart by their level field. getMainTrackInfo and the id lookups use level 0
     * as the main track, but the counting methods further down read the first entry instead.
     */
    public List<TrackInfo> trackList = new ArrayList<>();
    /**
     * Starts as an empty resolution object, but clear() sets it to null, and after that
     * cloneVideoResolution and clone() carry the null over.
     */
    public NvsVideoResolution videoResolution = new NvsVideoResolution();
    /**
     * Last seek position on the timeline; clone() copies it and clear() does not reset it.
     */
    public long currentTimeLinePosition;
    public int captionZVal;
    public String themeId;
    public String themeCaptionTitle ="";
    public String themeCaptionTrailer ="";
    public List<GraffitiInfo> graffitiList = new ArrayList<>();
    //存放视频片段id对应的滤镜数据的map
    public ConcurrentHashMap<String, VideoClipFxInfo> mVideoClipFxMap = new ConcurrentHashMap<>();
    /**
     * Animation data keyed by integer. clone() copies it entry by entry and clones each value; as
     * a ConcurrentHashMap it accepts no null keys or values.
     */
    public ConcurrentHashMap<Integer, AnimationInfo> animationFxMap = new ConcurrentHashMap<>();
    /**
     * The three volume levels start at 1.0, and clear() puts them back to 1.0.
     */
    public float musicVolume = 1.0f;
    public float originVideoVolume = 1.0f;
    public float recordVolume = 1.0f;
    /**
     * makeRatio and originRatioSize are copied by clone() and left untouched by clear().
     */
    public int makeRatio = 0;
    public double originRatioSize = 0;
    /**
     * Starts non-null. clone() calls coverInfo.clone() without a null check, so it must not be
     * null when the timeline is cloned.
     */
    public CoverInfo coverInfo = new CoverInfo();
    /**
     * Null means no watermark; clone() copies it only when present, and clear() nulls it.
     */
    public WaterMarkData waterMarkData;

    public void cleanWaterMarkData(){
        waterMarkData = null;
    }

    public void setWaterMarkData(WaterMarkData waterMarkData) {
        this.waterMarkData = waterMarkData;
    }

    public WaterMarkData getWaterMarkData() {
        return waterMarkData;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setOriginVideoVolume(float originVideoVolume) {
        this.originVideoVolume = originVideoVolume;
    }

    public void setRecordVolume(float recordVolume) {
        this.recordVolume = recordVolume;
    }

    public float getRecordVolume() {
        return recordVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getOriginVideoVolume() {
        return originVideoVolume;
    }


    public void setMakeRatio(int makeRatio) {
        this.makeRatio = makeRatio;
    }

    public int getMakeRatio() {
        return makeRatio;
    }

    public double getOriginRatioSize() {
        return originRatioSize;
    }

    public void setOriginRatioSize(double originRatioSize) {
        this.originRatioSize = originRatioSize;
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    /**
     * @param longPos 当前的时间点
     */
    public void setCurSeekTimelinePos(long longPos) {
        this.currentTimeLinePosition = longPos;
    }

    /**
     * 得到当前的进度
     *
     * @return 当前的时间点
     */
    public long getCurSeekTimelinePos() {
        return currentTimeLinePosition;
    }

    /**
     * 设置字幕的z轴坐标
     *
     * @param val 字幕的Z的值
     */
    public void setCaptionZVal(int val) {
        captionZVal = val;
    }

    /**
     * @return 得到字幕的Z的轴的值 captionZVal
     */
    public int getCaptionZVal() {
        return captionZVal;
    }

    public void setThemeData(String theme) {
        themeId = theme;
    }

    public String getThemeData() {
        return themeId;
    }

    public ArrayList<StickerInfo> getStickerData() {
        return stickerList;
    }

    public void setStickerData(ArrayList<StickerInfo> stickers) {
        stickerList = stickers;
    }

    public ArrayList<FxEffectClipInfo> getFxEffectClipInfoList() {
        return fxEffectClipInfoList;
    }

    /**
     * Appends without checking for an existing entry with the same id, so a later
     * removeEffectVxData removes only the first match.
     */
    public void addEffectVxData(FxEffectClipInfo fxEffectClipInfo) {
        fxEffectClipInfoList.add(fxEffectClipInfo);
    }

    public void removeEffectVxData(String effectId) {
        FxEffectClipInfo info = getEffectClipInfoById(effectId);
        if (info != null) {
            fxEffectClipInfoList.remove(info);
        }
    }

    /**
     * Calls effectClipId.equals, so effectClipId must not be null; the first entry with an equal
     * id is returned.
     */
    public FxEffectClipInfo getEffectClipInfoById(String effectClipId) {
        for (FxEffectClipInfo effectClipInfo : fxEffectClipInfoList) {
            if (effectClipId.equals(effectClipInfo.getId())) {
                return effectClipInfo;
            }
        }
        return null;
    }

    public ConcurrentHashMap<Integer, AnimationInfo> getAnimationFxMap() {
        return animationFxMap;
    }

    public ArrayList<CaptionInfo> getCaptionData() {
        return captionList;
    }

    public void setCaptionData(ArrayList<CaptionInfo> captions) {
        captionList = captions;
    }

    /**
     * Skips the add when captionList.contains finds the object, so duplicate detection follows
     * CaptionInfo's equals; addSticker makes no such check.
     */
    public void addCaption(CaptionInfo captionInfo) {
        if (!captionList.contains(captionInfo)) {
            captionList.add(captionInfo);
        }

    }

    public void removeCaption(String captionId) {
        CaptionInfo captionInfo = getCaptionInfoById(captionId);
        if (captionInfo != null) {
            captionList.remove(captionInfo);
        }
    }

    public void setAnimationFxMap(ConcurrentHashMap<Integer, AnimationInfo> animationFxMap) {
        this.animationFxMap = animationFxMap;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a caption whose id is also
     * null.
     */
    public CaptionInfo getCaptionInfoById(String id) {
        for (CaptionInfo captionInfo : captionList) {
            if (TextUtils.equals(id, captionInfo.getId())) {
                return captionInfo;
            }
        }
        return null;
    }

    public StickerInfo getStickerInfoById(String id) {
        for (StickerInfo stickerInfo : stickerList) {
            if (TextUtils.equals(id, stickerInfo.getId())) {
                return stickerInfo;
            }
        }
        return null;
    }


    public ArrayList<CompoundCaptionInfo> getCompoundCaptionArray() {
        return compoundCaptionList;
    }

    public void setCompoundCaptionArray(ArrayList<CompoundCaptionInfo> compoundCaptionArray) {
        this.compoundCaptionList = compoundCaptionArray;
    }


    public ArrayList<MusicInfo> getSoundData() {
        return soundList;
    }

    public void setSoundData(ArrayList<MusicInfo> musics) {
        soundList = musics;
    }

    public ArrayList<MusicInfo> getMusicData() {
        return musicList;
    }

    /**
     * Passing null first empties the old list in place, so any caller still holding it sees it
     * emptied, and then stores null; musicList stays null until another list is set. A non-null
     * list is stored as given and sorted in place, so the caller's own list is reordered too.
     */
    public void setMusicList(ArrayList<MusicInfo> musics) {
        if (musics == null) {
            if (musicList != null) {
                musicList.clear();
            }
            //传入null时清空原有列表
        }
        musicList = musics;
        if (musicList != null) {
            // Orders by in point ascending: in points 5000, 1000, 3000 become 1000, 3000, 5000.
            // Long.compare avoids the overflow that subtracting two longs into an int could cause.
            Collections.sort(musicList, (o1, o2) -> Long.compare(o1.getInPoint(), o2.getInPoint()));
        }
    }


    public void removeMusic(MusicInfo musicInfo) {
        musicList.remove(musicInfo);
    }

    public void addMusic(MusicInfo musicInfo) {
        musicList.add(musicInfo);
        // Re-sorts the whole list after each add, so music stays ordered by in point wherever the
        // new item starts.
        Collections.sort(musicList, (o1, o2) -> Long.compare(o1.getInPoint(), o2.getInPoint()));
    }

    /**
     * 克隆主轨道的片段数据
     *
     * @return 克隆的数据
     */
    public ArrayList<MediaClipInfo> cloneClipInfoData() {
        // Clones only the main track (level 0); when there is no main track the result is an empty
        // list rather than null.
        ArrayList<MediaClipInfo> cloneList = new ArrayList<>();
        TrackInfo trackInfo = getMainTrackInfo();
        if (trackInfo != null) {
            for (MediaClipInfo mediaClipInfo : trackInfo.mediaClipInfoList) {
                cloneList.add(mediaClipInfo.clone());
            }
        }
        return cloneList;
    }

    //得到主轨道信息
    public TrackInfo getMainTrackInfo() {
        // Returns the first track whose level is 0, or null when no track has that level.
        for (TrackInfo trackInfo : trackList) {
            if (trackInfo.level == 0) {
                return trackInfo;
            }
        }
        return null;
    }

    public List<TrackInfo> getTrackList() {
        return trackList;
    }

    /**
     * Returns the track's own list, not a copy, or null when no track has that level.
     */
    public ArrayList<MediaClipInfo> getClipInfoData(int trackIndex) {
        for (TrackInfo trackInfo : trackList) {
            if (trackInfo.level == trackIndex) {
                return trackInfo.mediaClipInfoList;
            }
        }
        return null;
    }

    /**
     * 得到所有的clip的数据 画中画+所有轨道
     *
     * @return 所有片段数据
     */
    public ArrayList<MediaClipInfo> getAllClipInfoData() {

        // Builds a fresh list with the picture-in-picture clips first, then each track's clips in
        // trackList order; the clip objects themselves are shared, not copied.
        ArrayList<MediaClipInfo> allDataList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(pipList)) {
            allDataList.addAll(pipList);
        }
        for (TrackInfo trackInfo : trackList) {
            if (!CollectionUtils.isEmpty(trackInfo.mediaClipInfoList)) {
                allDataList.addAll(trackInfo.mediaClipInfoList);
            }
        }
        return allDataList;
    }

    //设置某个轨道的片段数据，没有轨道时新建一个轨道
    public void setClipInfoData(int trackIndex, ArrayList<MediaClipInfo> arrayList) {
        // With no tracks yet, a new TrackInfo receives the list and trackIndex is not used.
        // Otherwise every track whose level equals trackIndex receives the same list reference,
        // and nothing changes if no track matches.
        if (trackList.size() == 0) {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.mediaClipInfoList = arrayList;
            trackList.add(trackInfo);
        } else {
            for (TrackInfo trackInfo : trackList) {
                if (trackInfo.level == trackIndex) {
                    trackInfo.mediaClipInfoList = arrayList;
                }
            }
        }
    }



    public MediaClipInfo getMediaClipInfoById(String id) {
        // Searches the level-0 track first and then the picture-in-picture list; clips on other
        // track levels are not searched here.
        MediaClipInfo mediaClipInfo = getClipInfoById(id);
        if (mediaClipInfo == null) {
            mediaClipInfo = getPipClipInfoById(id);
        }
        return mediaClipInfo;
    }

    /**
     * Looks in one track level only and compares ids with getId().equals, so every clip in that
     * track needs a non-null id.
     */
    public MediaClipInfo getMediaClipInfoById(int trackIndex, String id) {
        List<MediaClipInfo> mediaClipInfoList = getClipInfoData(trackIndex);
        if (mediaClipInfoList != null) {
            for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                if (mediaClipInfo.getId().equals(id)) {
                    return mediaClipInfo;
                }
            }
        }
        return null;
    }

    /**
     * 根据Clip或PipClip的id获取蒙版信息
     *
     * @param assetId 片段id
     * @return ClipMaskInfo
     */
    public ClipMaskInfo getClipMaskInfoById(String assetId) {
        // Uses the same search order as getMediaClipInfoById: the level-0 track, then
        // picture-in-picture. The result is null when neither holds the id or when the clip found
        // has no mask.
        MediaClipInfo clipInfoById = getClipInfoById(assetId);
        if (clipInfoById == null) {
            clipInfoById = getPipClipInfoById(assetId);
        }
        if (clipInfoById == null) {
            //都为空
            return null;
        }
        return clipInfoById.getMaskInfo();
    }


    public MediaClipInfo getPipClipInfoById(String id) {
        // A null or empty id returns null before any clip is compared.
        if (!CollectionUtils.isEmpty(pipList) && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < pipList.size(); i++) {
                MediaClipInfo mediaClipInfo = pipList.get(i);
                if (mediaClipInfo.getId().equals(id)) {
                    return mediaClipInfo;
                }
            }
        }

        return null;
    }

    public MediaClipInfo getClipInfoById(String id) {
        // Only the level-0 track is searched; an empty list or an empty id returns null.
        ArrayList<MediaClipInfo> clipInfoArrayList = getClipInfoData(0);
        if (!CollectionUtils.isEmpty(clipInfoArrayList) && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < clipInfoArrayList.size(); i++) {
                MediaClipInfo mediaClipInfo = clipInfoArrayList.get(i);
                if (mediaClipInfo.getId().equals(id)) {
                    return mediaClipInfo;
                }
            }
        }
        return null;
    }

    public List<MediaClipInfo> getPipClipInfoList() {
        return pipList;
    }

    public MediaClipInfo getPipClipInfo(int position) {
        // Position is one-based: 1 maps to index 0, while 0 or anything past pipList.size()
        // returns null. With three clips, position 3 returns the last clip and position 4 returns
        // null.
        position = position - 1;
        if (position >= 0 && position < pipList.size()) {
            return pipList.get(position);
        }
        return null;
    }

    public MediaClipInfo getClipInfo(int trackIndex, int trackPosition) {
        List<MediaClipInfo> mediaClipInfos = getClipInfoData(trackIndex);
        // trackPosition is zero-based, unlike getPipClipInfo; an out-of-range position or a
        // missing track gives null.
        if (!CollectionUtils.isEmpty(mediaClipInfos) && trackPosition >= 0 && trackPosition < mediaClipInfos.size()) {
            return mediaClipInfos.get(trackPosition);
        }
        return null;
    }


    public void addPip(MediaClipInfo clipInfo, long timeLinePosition) {
        // Negative positions are clamped to 0, and the out point keeps the clip's duration.
        // Duration 3000 at position -500 gives in point 0 and out point 3000; at position 2000 it
        // gives 2000 and 5000.
        long duration = clipInfo.getDuration();
        if (timeLinePosition < 0) {
            timeLinePosition = 0;
        }
        clipInfo.setInPoint(timeLinePosition);
        clipInfo.setOutPoint(timeLinePosition + duration);
        pipList.add(clipInfo);
    }


    /**
     * Empties the content collections and resets the volumes, theme id, resolution, filter and
     * animation maps, and watermark. trackList, coverInfo, makeRatio, originRatioSize,
     * captionZVal, the seek position and the theme caption title and trailer are left unchanged.
     */
    public void clear() {
        if (captionList != null) {
            captionList.clear();
        }
        if (stickerList != null) {
            stickerList.clear();
        }
        if (fxEffectClipInfoList != null) {
            fxEffectClipInfoList.clear();
        }

        if (soundList != null) {
            soundList.clear();
        }
        if (compoundCaptionList != null) {
            compoundCaptionList.clear();
        }
        if (musicList != null) {
            musicList.clear();
        }

        pipList.clear();
        if (graffitiList != null) {
            graffitiList.clear();
        }

        musicVolume = 1.0f;
        originVideoVolume = 1.0f;
        recordVolume = 1.0f;
        // Set to null rather than to an empty resolution, so getVideoResolution returns null until
        // setVideoResolution is called again.
        videoResolution = null;
        themeId = "";
        animationFxMap.clear();
        mVideoClipFxMap.clear();
        cleanWaterMarkData();
    }

    public ArrayList<StickerInfo> cloneStickerData() {
        ArrayList<StickerInfo> cloneList = new ArrayList<>();
        for (StickerInfo sticker : stickerList) {
            // The source id is written onto each clone, so id lookups on the copied timeline find
            // the same items.
            StickerInfo cloneData = sticker.clone();
            String stickerId = sticker.getId();
            cloneData.setId(stickerId);
            cloneList.add(cloneData);
        }
        return cloneList;
    }

    public ArrayList<CaptionInfo> cloneCaptionData() {
        ArrayList<CaptionInfo> cloneList = new ArrayList<>();
        for (CaptionInfo caption : captionList) {

            CaptionInfo cloneData = caption.clone();
            cloneData.setId(caption.getId());
            cloneList.add(cloneData);
        }
        return cloneList;
    }

    public ArrayList<CompoundCaptionInfo> cloneCompoundCaptionData() {
        ArrayList<CompoundCaptionInfo> cloneList = new ArrayList<>();
        for (CompoundCaptionInfo compoundCaption : compoundCaptionList) {
            CompoundCaptionInfo cloneData = compoundCaption.clone();
            String id = compoundCaption.getId();
            cloneData.setId(id);
            cloneList.add(cloneData);
        }
        return cloneList;
    }

    public ArrayList<FxEffectClipInfo> cloneEffectData() {
        ArrayList<FxEffectClipInfo> cloneList = new ArrayList<>();
        for (FxEffectClipInfo fxEffectClip : fxEffectClipInfoList) {
            FxEffectClipInfo cloneData = fxEffectClip.clone();
            cloneData.setId(fxEffectClip.getId());
            cloneList.add(cloneData);
        }
        return cloneList;
    }

    public ArrayList<MusicInfo> cloneSoundData() {
        ArrayList<MusicInfo> cloneList = new ArrayList<>();
        for (MusicInfo sound : soundList) {
            MusicInfo clonedata = sound.clone();
            clonedata.setId(sound.getId());
            cloneList.add(clonedata);
        }
        return cloneList;
    }

    public List<TrackInfo> cloneTrackInfo() {
        // Unlike the other helpers, this one writes no id back; each copy is whatever
        // TrackInfo.clone returns.
        List<TrackInfo> cloneList = new ArrayList<>();
        for (TrackInfo track : trackList) {
            TrackInfo clonedata = track.clone();
            cloneList.add(clonedata);
        }
        return cloneList;
    }

    public ArrayList<MusicInfo> cloneMusicData() {
        ArrayList<MusicInfo> cloneList;
        // Returns null, not an empty list, when musicList is null, which happens after
        // setMusicList(null); clone() then passes the null on.
        if (musicList == null) {
            return null;
        }
        cloneList = new ArrayList<>();
        for (MusicInfo music : musicList) {
            MusicInfo clonedata = music.clone();
            clonedata.setId(music.getId());
            cloneList.add(clonedata);
        }
        return cloneList;
    }

    public List<MediaClipInfo> clonePipData() {
        // Keeps the LinkedList type that pipList starts with.
        List<MediaClipInfo> cloneList = new LinkedList<>();
        for (MediaClipInfo data : pipList) {
            MediaClipInfo cloneData = data.clone();
            cloneData.setId(data.getId());
            cloneList.add(cloneData);
        }
        return cloneList;
    }

    /**
     * Copies only imageWidth and imageHeight into a new resolution object; a null resolution stays
     * null.
     */
    public NvsVideoResolution cloneVideoResolution() {
        if (videoResolution == null) {
            return null;
        }
        NvsVideoResolution cloneTemp = new NvsVideoResolution();
        cloneTemp.imageWidth = videoResolution.imageWidth;
        cloneTemp.imageHeight = videoResolution.imageHeight;
        return cloneTemp;
    }

    public void setThemeCaptionTitle(String themeCaptionTitle) {
        this.themeCaptionTitle = themeCaptionTitle;
    }

    public String getThemeCaptionTitle() {
        return themeCaptionTitle;
    }

    public void setThemeCaptionTrailer(String themeCaptionTrailer) {
        this.themeCaptionTrailer = themeCaptionTrailer;
    }

    public String getThemeCaptionTrailer() {
        return themeCaptionTrailer;
    }

    public void addSticker(StickerInfo stickerInfo) {
        stickerList.add(stickerInfo);
    }

    /**
     * Removes only the first sticker whose id matches. Because addSticker does not check for
     * repeats, later entries with the same id remain.
     */
    public void removeSticker(String stickerId) {
        StickerInfo stickerInfo = getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerList.remove(stickerInfo);
        }
    }

    public void addSound(MusicInfo music) {
        soundList.add(music);
    }


    /**
     * Removes by object equality, and only the first equal entry; removeMusic works the same way
     * on musicList.
     */
    public void removeSound(MusicInfo music) {
        soundList.remove(music);
    }

    public NvsVideoResolution getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(NvsVideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    @Override
    public TimelineDataSource clone() {
        // Each collection goes through its own clone helper, so the copy shares no collection
        // object with this one; scalar settings are copied directly.
        TimelineDataSource cloneTemp = new TimelineDataSource();
        cloneTemp.setVideoResolution(cloneVideoResolution());
        cloneTemp.setStickerData(cloneStickerData());
        cloneTemp.fxEffectClipInfoList = cloneEffectData();
        cloneTemp.setCaptionData(cloneCaptionData());
        cloneTemp.setCompoundCaptionArray(cloneCompoundCaptionData());
        cloneTemp.setSoundData(cloneSoundData());
        cloneTemp.trackList = cloneTrackInfo();
        cloneTemp.musicList = cloneMusicData();
        cloneTemp.setCurSeekTimelinePos(currentTimeLinePosition);
        cloneTemp.setCaptionZVal(captionZVal);
        cloneTemp.setThemeData(themeId);
        cloneTemp.setThemeCaptionTitle(themeCaptionTitle);
        cloneTemp.setThemeCaptionTrailer(themeCaptionTrailer);
        cloneTemp.setMusicVolume(musicVolume);
        cloneTemp.setOriginVideoVolume(originVideoVolume);
        cloneTemp.setRecordVolume(recordVolume);
        cloneTemp.setMakeRatio(makeRatio);
        cloneTemp.setOriginRatioSize(originRatioSize);
        cloneTemp.setCoverInfo(coverInfo.clone());
        cloneTemp.pipList = clonePipData();
        cloneTemp.setGraffitiData(cloneGraffitiData());
        // The watermark is copied only when set; otherwise the new object keeps its default null.
        if (waterMarkData != null) {
            cloneTemp.setWaterMarkData(waterMarkData.clone());
        }
        ConcurrentHashMap<Integer, AnimationInfo> mTempAnimationFxMap = new ConcurrentHashMap<>();
        // The entries are raw Map.Entry, so the key and value are cast back; each AnimationInfo is
        // cloned under its original integer key.
        for (Map.Entry animationEntry : animationFxMap.entrySet()) {
            mTempAnimationFxMap.put((Integer) animationEntry.getKey(), ((AnimationInfo) animationEntry.getValue()).clone());
        }
        cloneTemp.setAnimationFxMap(mTempAnimationFxMap);
        ConcurrentHashMap<String, VideoClipFxInfo> tempVideoClipFxMap = new ConcurrentHashMap<>();
        // Each filter value is cloned under the same clip id, so filter edits on the copy leave
        // this object's map untouched.
        for (Map.Entry videoClipFxEntry : mVideoClipFxMap.entrySet()) {
            Object temp = videoClipFxEntry.getValue();
            if (temp != null && temp instanceof VideoClipFxInfo) {
                tempVideoClipFxMap.put((String) videoClipFxEntry.getKey(), ((VideoClipFxInfo) videoClipFxEntry.getValue()).clone());
            }
        }
        cloneTemp.mVideoClipFxMap = tempVideoClipFxMap;
        return cloneTemp;
    }

    public List<GraffitiInfo> cloneGraffitiData() {
        ArrayList<GraffitiInfo> cloneList = new ArrayList<>();
        for (GraffitiInfo graffitiInfo : graffitiList) {
            GraffitiInfo cloneData = graffitiInfo.clone();
            cloneData.setId(graffitiInfo.getId());
            cloneList.add(cloneData);
        }
        return cloneList;
    }


    public void setGraffitiData(List<GraffitiInfo> graffitiList) {
        this.graffitiList = graffitiList;
    }

    public void addGraffitiData(GraffitiInfo graffitiInfo) {
        // addGraffitiData creates the list when setGraffitiData has left it null; the other
        // graffiti methods make no such check.
        if (graffitiList == null) {
            graffitiList = new ArrayList<>();
        }
        graffitiList.add(graffitiInfo);
    }

    public void removeGraffiti(String id) {
        // An empty id returns early, so no graffiti with an empty id can be removed this way.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (GraffitiInfo graffitiInfo : graffitiList) {
            if (TextUtils.equals(id, graffitiInfo.getId())) {
                // Only the first match is removed. The loop stops right after the removal, because
                // continuing a for-each over the list after remove could throw
                // ConcurrentModificationException.
                graffitiList.remove(graffitiInfo);
                break;
            }
        }
    }

    public List<GraffitiInfo> getGraffitiData() {
        return graffitiList;
    }

    /**
     * 是否使用调节，返回false是为默认值
     *
     * @return 主轨道是否有片段修改过调节参数
     */
    public boolean getIsUseAdjust() {
        if (trackList.isEmpty()) {
            return false;
        } else {
            // Treats the first entry of trackList as the main track instead of searching for level
            // 0. A clip counts as adjusted when any value differs exactly from its neutral
            // default: 1.0 for brightness, contrast and saturation, 0.0 for sharpen, temperature
            // and vignette. A brightness of 1.0001 therefore already counts.
            TrackInfo trackInfo = trackList.get(0);
            if (trackInfo == null) {
                return false;
            } else {
                List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
                for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                    if (mediaClipInfo.getBrightnessVal() != 1.0f || mediaClipInfo.getContrastVal() != 1.0f || mediaClipInfo.getSaturationVal() != 1.0f || mediaClipInfo.getSharpenVal() != 0.0f || mediaClipInfo.getTemperatureVal() != 0.0f || mediaClipInfo.getVignetteVal() != 0.0f) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否修改过不透明度，返回false是为默认值
     *
     * @return 主轨道是否有片段修改过不透明度
     */
    public boolean getIsUseOpaque() {
        boolean isUseOpaque = false;
        if (trackList.isEmpty()) {
            return false;
        } else {
            TrackInfo trackInfo = trackList.get(0);
            if (trackInfo == null) {
                return false;
            } else {
                List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
                for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                    // Opacity 1.0 is the unchanged value; any other exact value, such as 0.99,
                    // makes the result true at the first such clip.
                    if (mediaClipInfo.getOpacity() != 1.0f) {
                        return true;
                    }
                }
            }
        }
        return isUseOpaque;
    }

    /**
     * 得到转场个数
     *
     * @return 主轨道的转场个数
     */
    public int getTransitionCount() {
        int count = 0;
        if (trackList.isEmpty()) {
            return 0;
        } else {
            TrackInfo trackInfo = trackList.get(0);
            if (trackInfo == null) {
                return 0;
            } else {
                List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
                for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                    TransitionInfo transitionInfo = mediaClipInfo.getTransitionInfo();
                    // A transition counts only when its info exists and has a non-empty transition
                    // id. Three clips whose ids are A, empty and B give a count of 2.
                    if (transitionInfo != null && !TextUtils.isEmpty(transitionInfo.getTransitionId())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 得到转场列表
     *
     * @return 主轨道的转场列表
     */
    public List<TransitionInfo> getTransitionList() {
        // Returns the clips' own TransitionInfo objects, not copies, in clip order. The result is
        // an empty list, never null, when there is nothing to report.
        List<TransitionInfo> transitionInfos = new ArrayList<>();
        if (trackList.isEmpty()) {
            return transitionInfos;
        } else {
            TrackInfo trackInfo = trackList.get(0);
            if (trackInfo == null) {
                return transitionInfos;
            } else {
                List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
                for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                    TransitionInfo transitionInfo = mediaClipInfo.getTransitionInfo();
                    if (transitionInfo != null && !TextUtils.isEmpty(transitionInfo.getTransitionId())) {
                        transitionInfos.add(transitionInfo);
                    }
                }
            }
        }
        return transitionInfos;
    }

    /**
     * 得到蒙版个数
     *
     * @return 主轨道的蒙版个数
     */
    public int getMaskCount() {
        int count = 0;
        if (trackList.isEmpty()) {
            return 0;
        } else {
            TrackInfo trackInfo = trackList.get(0);
            if (trackInfo == null) {
                return 0;
            } else {
                List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
                for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {

                    // A clip counts whenever getMaskInfo is non-null; only the first track entry
                    // is examined, unlike getCutoutCount.
                    if (mediaClipInfo.getMaskInfo() != null) {
                        count++;
                    }
                }
            }
        }
        return count;
    }


    /**
     * 抠图个数
     *
     * @return 所有轨道和画中画中设置了抠图颜色的片段个数
     */
    public int getCutoutCount() {
        int count = 0;
        // The local trackList and pipList shadow the fields of the same names but refer to the
        // same lists. Clips on every track level and in picture-in-picture are counted, and null
        // clips are skipped.
        List<TrackInfo> trackList = getTrackList();
        for (TrackInfo trackInfo : trackList) {
            List<MediaClipInfo> mediaClipInfoList = trackInfo.mediaClipInfoList;
            for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                if (mediaClipInfo != null && mediaClipInfo.getMasterKeyerColor() != null) {
                    count++;
                }
            }
        }
        List<MediaClipInfo> pipList = getPipClipInfoList();
        for (MediaClipInfo mediaClipInfo : pipList) {
            if (mediaClipInfo != null && mediaClipInfo.getMasterKeyerColor() != null) {
                count++;
            }
        }
        return count;

    }

    /**
     * 给id对应的视频片段指定滤镜数据
     *
     * @param videoClipId 视频片段id
     * @param fxInfo      滤镜数据
     */

    public void addVideoClipFxData(String videoClipId, VideoClipFxInfo fxInfo) {
        // ConcurrentHashMap rejects null keys and values, so both arguments must be non-null; a
        // second call with the same id replaces the earlier data.
        mVideoClipFxMap.put(videoClipId, fxInfo);
    }

    /**
     * 获取视频片段的滤镜数据
     *
     * @param videoClipId 视频片段id
     */

    public VideoClipFxInfo getVideoClipFxById(String videoClipId) {
        // The empty-id check also keeps null away from ConcurrentHashMap.get, which does not
        // accept a null key.
        if (TextUtils.isEmpty(videoClipId))
            return null;
        return mVideoClipFxMap.get(videoClipId);
    }

    /**
     * 移除特定视频片段的视频片段滤镜数据
     *
     * @param videoClipId 视频片段id
     */

    public void removeVideoClipFxData(String videoClipId) {
        if (mVideoClipFxMap != null) {
            // videoClipId must be non-null, because ConcurrentHashMap.remove does not accept a
            // null key.
            mVideoClipFxMap.remove(videoClipId);
        }
    }

    /**
     * 移除所有视频片段滤镜的数据
     */

    public void removeAllVideoClipFxData() {
        if (mVideoClipFxMap != null) {
            mVideoClipFxMap.clear();
        }
    }

    /**
     * 给一组视频片段id各自指定一份克隆的滤镜数据
     *
     * @param videoClipIdList 视频片段id列表
     * @param videoClipFxInfo 要克隆的滤镜数据
     */

    public void addAllVideoClipFxData(List<String> videoClipIdList, VideoClipFxInfo videoClipFxInfo) {
        if (videoClipIdList == null)
            return;
        // Each id receives its own clone, so later edits to one clip's filter do not reach the
        // others. videoClipFxInfo must be non-null whenever the list has entries, and an id that
        // appears twice keeps the last clone.
        for (String id : videoClipIdList) {
            VideoClipFxInfo currFxInfo = videoClipFxInfo.clone();
            mVideoClipFxMap.put(id, currFxInfo);
        }
    }

    /**
     * 克隆视频片段滤镜的数据，目标片段使用源片段的滤镜数据
     *
     * @param sourceVideoClipId 源视频片段id
     * @param targetVideoClipId 目标视频片段id
     */

    public void copyVideoClipFxData(String sourceVideoClipId, String targetVideoClipId) {
        if (mVideoClipFxMap != null) {
            // The target receives a clone, not the source object, so the two clips can be changed
            // independently; a missing source leaves the target as it was.
            VideoClipFxInfo sourceVideoClipFxInfo = mVideoClipFxMap.get(sourceVideoClipId);
            if (sourceVideoClipFxInfo != null) {
                mVideoClipFxMap.put(targetVideoClipId, sourceVideoClipFxInfo.clone());
            }
        }
    }

    public ConcurrentHashMap<String, VideoClipFxInfo> getVideoClipFxMap() {
        return mVideoClipFxMap;
    }

    /**
     * 设置视频片段滤镜强度值
     *
     * @param clipId    视频片段id
     * @param intensity 强度值
     */
    public void setVideoClipFxIntensity(String clipId, float intensity) {
        if (clipId == null)
            return;
        // Changes the stored object in place, so every holder of that VideoClipFxInfo sees the new
        // intensity; an unknown clip id does nothing.
        VideoClipFxInfo fxInfo = mVideoClipFxMap.get(clipId);
        if (fxInfo != null) {
            fxInfo.setFxIntensity(intensity);
        }
    }
}
