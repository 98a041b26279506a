/*
 * Models one editing track: a rendering level, a separate UI level, a fixed track type, mute and
 * visibility flags, and a synchronized list of Clip objects that sortClip orders by position.
 * Tracks order among themselves by type and then by UI level through compareTo. JSON
 * round-tripping and copy carry only the track's own settings, never its clips or the write-back
 * flag, so a copied or deserialised track starts with an empty clip list. Both level-taking
 * constructors mute and hide a track built at LEVEL_FOR_CANVAS.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;
import com.cydalin.mid.utils.CollectionUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 轨道
 */
public class Track implements IDataSerializer, ICopying<Track>, ITrack, Comparable<Track>{
    /**
     * Canvas 层级
     */
    public static final int LEVEL_FOR_CANVAS = -9999;
    /**
     * 特效-模糊的level
     */
    public static final int LEVEL_FOR_EFFECT_BLUR = -9998;

    /**
     * 水印
     */
    public static final int LEVEL_FOR_WATERMARK = 9999;

    /**
     * 打码
     */
    public static final int LEVEL_FOR_MOSAIC_BEGIN = 1000;

    /**
     * Rendering level, checked against the LEVEL_FOR_* constants above by the constructors and
     * getIsGoneTrack.
     */
    public int mLevel;
    /**
     * Level that compareTo uses within one track type; the three-argument constructor starts it
     * equal to mLevel.
     */
    public int mUiLevel;
    /**
     * Final, yet deSerializer overwrites it through reflection after construction.
     */
    public final int mTrackType;
    public boolean mMainTrack = false;
    public boolean mBackground = false;
    public boolean mMute = false;
    public boolean mShow = true;

    /**
     * Single add, remove and get calls lock internally, but iteration and sorting must hold the
     * list's monitor, as getClipById and sortClip do.
     */
    public final List<Clip> mClips = Collections.synchronizedList(new LinkedList<>());
    public boolean mIsWriteBack;

    public Track(NonLinearEditingDataSource project, int level, @TrackType int type) {
        this.mLevel = level;
        mUiLevel = mLevel;
        this.mTrackType = type;
        if (mLevel == LEVEL_FOR_CANVAS) {
            mMute = true;
            mShow = false;
        }
    }

    public Track(NonLinearEditingDataSource project, int level, int uiLevel, @TrackType int type) {
        this.mLevel = level;
        this.mUiLevel = uiLevel;
        this.mTrackType = type;
        if (mLevel == LEVEL_FOR_CANVAS) {
            mMute = true;
            mShow = false;
        }
    }


    /**
     * Copies only the settings; the new track gets its own empty clip list and mIsWriteBack stays
     * false.
     */
    public Track(Track track) {
        this.mLevel = track.mLevel;
        this.mUiLevel = track.mUiLevel;
        this.mTrackType = track.mTrackType;
        this.mMainTrack = track.mMainTrack;
        this.mBackground = track.mBackground;
        this.mMute = track.mMute;
        this.mShow = track.mShow;
    }

    public void add(Clip clip) {
        mClips.add(clip);
    }

    /**
     * Re-sorts the whole list after each append, so loading many clips costs less through add
     * followed by a single sortClip.
     */
    public void addAndSort(Clip clip) {
        mClips.add(clip);
        sortClip();
    }

    public void clear() {
        mClips.clear();
    }

    @Override
    public int compareTo(Track o) {
        // Type decides first: a TYPE_PIP track (-1) sorts before a TYPE_MAIN_VIDEO track (0)
        // whatever their UI levels; equal types fall back to the UI level difference.
        if (getTrackType() != o.getTrackType()) {
            return getTrackType() - o.getTrackType();
        }
        return mUiLevel - o.getUiLevel();
    }

    @Override
    public Track copy() {
        return new Track(this);
    }

    @Override
    public void deSerializer(JSONObject src) {
        if (src == null) return;
        try {
            // mTrackType is final, so it can only be rewritten through reflection, and mLevel and
            // mUiLevel are set the same way. Missing keys read as 0 or false, so JSON without
            // mShow yields a hidden track even though the field defaults to true.
            Field level = Track.class.getDeclaredField("mLevel");
            level.setAccessible(true);
            level.setInt(this, src.optInt("mLevel"));

            Field uiLevel = Track.class.getDeclaredField("mUiLevel");
            uiLevel.setAccessible(true);
            uiLevel.setInt(this, src.optInt("mUiLevel"));

            Field trackType = Track.class.getDeclaredField("mTrackType");
            trackType.setAccessible(true);
            trackType.setInt(this, src.optInt("mTrackType"));

            setMainTrack(src.optBoolean("mMainTrack"));
            setBackground(src.optBoolean("mBackground"));

            setMute(src.optBoolean("mMute"));
            setShow(src.optBoolean("mShow"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Clip get(int index) {
        // An empty list yields null, but an out-of-range index on a non-empty list still throws.
        if (CollectionUtils.isEmpty(mClips)) return null;
        return mClips.get(index);
    }

    public List<Clip> getClip() {
        return this.mClips;
    }

    public Clip getClipById(int mId) {
        // Holding the list's monitor keeps concurrent adds and removals out during the loop; the
        // first clip with a matching id wins, and null means none matched.
        synchronized (mClips) {
            for (Clip clip : mClips) {
                if (clip.getMid() == mId) {
                    return clip;
                }
            }
        }
        return null;
    }

    public int getClipCount() {
        return mClips == null ? 0 : mClips.size();
    }

    /**
     * 是否是轨道特效-模糊或Canvas轨道
     */
    public boolean getIsGoneTrack(){
        return LEVEL_FOR_EFFECT_BLUR == mLevel || LEVEL_FOR_CANVAS == mLevel;
    }

    public boolean getIsWriteBack() {
        return this.mIsWriteBack;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public boolean getMainTrack() {
        return this.mMainTrack;
    }

    @Override
    public boolean getMute() {
        return this.mMute;
    }

    @Override
    public boolean getShow() {
        return this.mShow;
    }

    public int getTrackType() {
        return this.mTrackType;
    }

    public int getUiLevel() {
        return this.mUiLevel;
    }

    public boolean getbackground() {
        return mBackground;
    }

    public void removeClip(Clip clip) {
        mClips.remove(clip);
    }

    public void setBackground(boolean background) {
        this.mBackground = background;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setMainTrack(boolean mainTrack) {
        this.mMainTrack = mainTrack;
    }

    @Override
    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    @Override
    public void setShow(boolean show) {
        this.mShow = show;
    }

    public void setUiLevel(int uiLevel) {
        mUiLevel = uiLevel;
    }

    public void setWriteBack(boolean isWriteBack) {
        this.mIsWriteBack = isWriteBack;
    }

    public void sortClip() {
        synchronized (mClips) {
            // Null clips move to the front, and other clips compare by the sign of their position
            // difference: positions 100 and 40 give 60, the comparator returns 1, and the clip at
            // 40 comes first. Collections.sort is stable, so clips at equal positions keep their
            // insertion order.
            Collections.sort(mClips, (clip, clip1) -> {
                if (clip == null) return -1;
                if (clip1 == null) return 1;
                long re = clip.getPosition() - clip1.getPosition();
                if (re > 0) return 1;
                else if (re < 0) return -1;
                return 0;
            });
        }
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        try {
            // Writes the same seven settings that deSerializer reads back.
            json.put("mLevel", getLevel());
            json.put("mUiLevel", getUiLevel());
            json.put("mTrackType", getTrackType());
            json.put("mMainTrack", getMainTrack());
            json.put("mBackground", getbackground());
            json.put("mMute", getMute());
            json.put("mShow", getShow());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Track{" +
                "mLevel=" + mLevel +
                ",mUiLevel=" + mUiLevel +
                ", mTrackType=" + mTrackType +
                ", mMainTrack=" + mMainTrack +
                ", mBackground=" + mBackground +
                ", mMute=" + mMute +
                ", mShow=" + mShow +
                ", mClips=" + mClips +
                ", mIsWriteBack=" + mIsWriteBack +
                '}';
    }
}
