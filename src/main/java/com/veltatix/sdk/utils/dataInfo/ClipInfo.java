/*
 * Holds one timeline clip's shared data and implements TimelineClip over it: a source range
 * (trimIn, trimOut), a timeline range (inPoint, outPoint), a source duration, a creation time, a
 * ClipType value and an index. Start and end convert trim values through getSpeed, dividing on
 * read and multiplying on write, so a subclass that overrides getSpeed changes that mapping
 * everywhere at once. getLength takes the trimmed span for infinite-length clips and the duration
 * otherwise. clone copies the fields into whatever newInstance returns, so each concrete subclass
 * supplies that factory and extends clone for its own fields.
 */
package com.veltatix.sdk.utils.dataInfo;

import app.common.util.id.IdGenerator;
import com.cydalin.timeline.TimelineClip;
import app.editor.track.TimelineClipUtil;

public abstract class ClipInfo implements TimelineClip {
    /**
     * Each instance gets a fresh id at construction. getId is final, so subclasses cannot change
     * it, and clone does not copy it, so a copy keeps the id its own construction produced.
     */
    public String id = IdGenerator.generate();
    public String path;
    public long inPoint;
    public long outPoint;
    public long trimIn;
    public long trimOut;
    public long duration;
    /**
     * Creation time in wall-clock milliseconds. getLevel adds it to the type base, so among clips
     * of one type a later-added clip ranks higher.
     */
    public long addTime = System.currentTimeMillis();
    public int type;
    public int index;

    public long getAddTime() {
        return addTime;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public long getEnd() {
        // The cast truncates toward zero. Example: trimOut 3000 at speed 2 gives 1500; at the base
        // speed of 1 it is trimOut itself.
        return (long) (trimOut / getSpeed());
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean isInfiniteLength() {
        return false;
    }

    @Override
    public long getLength() {
        if (isInfiniteLength()) {
            return (long) ((trimOut - trimIn) / getSpeed());
        }
        return (long) (duration / getSpeed());
    }

    /**
     * The base is a multiple of 2^48: text 4, sticker and emoji 3, picture-in-picture 2, anything
     * else 1. Example: text with addTime 1000 gives 1125899906842624 + 1000 = 1125899906843624.
     * With equal addTime, text ranks highest.
     */
    @Override
    public long getLevel() {
        long level;
        long addTime = this.addTime;
        int type = getType();
        if (type == ClipType.TYPE_CLIP_STICKER || type == ClipType.TYPE_CLIP_EMOJI) {
            level = 844424930131968L;
        } else {
            switch (type) {
                case ClipType.TYPE_CLIP_TEXT:
                    level = 1125899906842624L;
                    break;
                case ClipType.TYPE_CLIP_PIP_IMAGE:
                case ClipType.TYPE_CLIP_PIP_VIDEO:
                    level = 562949953421312L;
                    break;
                default:
                    level = 281474976710656L;
                    break;
            }
        }
        return level + addTime;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /**
     * How long the clip lasts on the timeline: between its in and out points, or, before they are
     * set, its trimmed source span at its speed (getDuration() is its whole source).
     */
    @Override
    public long getTimelineDuration() {
        if (outPoint > inPoint) {
            return outPoint - inPoint;
        }
        if (trimOut > trimIn) {
            // The floor of 0.01 keeps a zero or negative speed from dividing by zero. Example:
            // trimIn 1000, trimOut 5000 and speed 2 give 2000.
            return (long) ((trimOut - trimIn) / Math.max(0.01f, getSpeed()));
        }
        return getDuration();
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSortKey() {
        return TimelineClipUtil.getSortKey(this);
    }

    @Override
    public float getSpeed() {
        return 1;
    }

    @Override
    public long getStart() {
        return (long) (trimIn / getSpeed());
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setEnd(long end) {
        // Inverse of getEnd: end 1500 at speed 2 stores trimOut 3000, and a fractional product is
        // truncated.
        setTrimOut((long) (end * getSpeed()));
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStart(long start) {
        setTrimIn((long) (start * getSpeed()));
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ClipInfo clone() {
        ClipInfo clipInfo = newInstance();
        clipInfo.setType(getType());
        clipInfo.setPath(getPath());
        clipInfo.setInPoint(getInPoint());
        clipInfo.setOutPoint(getOutPoint());
        clipInfo.setTrimIn(getTrimIn());
        clipInfo.setTrimOut(getTrimOut());
        clipInfo.setDuration(getDuration());
        clipInfo.setAddTime(getAddTime());
        clipInfo.setIndex(getIndex());
        return clipInfo;
    }

    /**
     * Must return a new, empty instance of the concrete subclass. clone fills it, and subclass
     * clone methods cast its result to their own type.
     */
    public abstract ClipInfo newInstance();
}
