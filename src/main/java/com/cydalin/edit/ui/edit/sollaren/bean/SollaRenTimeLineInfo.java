/*
 * Groups the clips that belong to one effect on the timeline and holds the effect's id, color,
 * start position and trim range. addClip and addClips fill the id, position and trim range from
 * the first clip added, but only while each still holds its unset value (empty id, -1 position,
 * 0..0 range), and then append copies of the clips. equals and hashCode cover all five fields, the
 * clip list included.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import android.text.TextUtils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SollaRenTimeLineInfo {
    public String mSollaRenId;   // 特效id
    /**
     * Not set by addClip or addClips; it stays -1 until setContentColor or copy sets it.
     */
    public int mContentColor = -1;
    /**
     * -1 marks the position as unset, and the first clip added supplies it.
     */
    public long mPosition = -1;        // 特效在时间线position
    /**
     * A 0..0 range counts as unset, so a clip whose own range is 0..0 leaves it open for the next
     * clip.
     */
    public TimeRange mTrimRange = new TimeRange(0,0);         // 特效占用的时间线长度
    public List<Clip> mClips = new ArrayList<>();  // 属于该特效的clip列表

    public SollaRenTimeLineInfo() {
    }

    /**
     * Returns this for chaining. After setPosition(500), an added clip at 200 leaves the position
     * at 500.
     */
    public SollaRenTimeLineInfo addClip(Clip clip) {
        if (TextUtils.isEmpty(mSollaRenId)){
            mSollaRenId = clip.getSollaRenId();
        }
        if (mPosition == -1){
            mPosition = clip.getPosition();
        }
        if (mTrimRange.getStart() == 0 && mTrimRange.getEnd() == 0){
            mTrimRange = clip.getTrimRange();
        }
        // Stores the result of clip.copy(), not the clip passed in.
        mClips.add((Clip) clip.copy());
        return this;
    }

    public SollaRenTimeLineInfo addClips(List<Clip> clips) {
        // Returns null instead of this for a null or empty list, and changes nothing.
        if (clips == null || clips.size() == 0){
            return null;
        }
        if (TextUtils.isEmpty(mSollaRenId)){
            mSollaRenId = clips.get(0).getSollaRenId();
        }
        if (mPosition == -1){
            mPosition = clips.get(0).getPosition();
        }
        if (mTrimRange.getStart() == 0 && mTrimRange.getEnd() == 0){
            mTrimRange = clips.get(0).getTrimRange();
        }

        for (Clip clip : clips) {
            mClips.add((Clip) clip.copy());
        }
        return this;
    }

    public String getSollaRenId() {
        return mSollaRenId;
    }

    public void setSollaRenId(String sollaRenId) {
        mSollaRenId = sollaRenId;
    }

    public int getContentColor() {
        return mContentColor;
    }

    public void setContentColor(int contentColor) {
        this.mContentColor = contentColor;
    }

    public long getPosition() {
        return mPosition;
    }

    public void setPosition(long position) {
        this.mPosition = position;
    }

    public TimeRange getTrimRange() {
        return mTrimRange;
    }

    public long getTrimLength(){
        return getTrimRange() == null ? 0L : getTrimRange().length();
    }

    public void setTrimRange(TimeRange trimRange) {
        this.mTrimRange = trimRange;
    }

    public List<Clip> getClips() {
        return mClips;
    }

    public void setEffectClips(List<Clip> clips) {
        this.mClips = clips;
    }

    @Override
    public String toString() {
        return "SollaRenInfo{" +
                "mSollaRenId='" + mSollaRenId + '\'' +
                ", mContentColor=" + mContentColor +
                ", mPosition=" + mPosition +
                ", mTrimRange=" + mTrimRange +
                ", mEffectClips=" + mClips +
                '}';
    }

    /**
     * Overwrites each field from info and returns this; the trim range goes through
     * TimeRange.copy().
     */
    public SollaRenTimeLineInfo copy(SollaRenTimeLineInfo info) {
        this.mSollaRenId = info.mSollaRenId;
        this.mContentColor = info.mContentColor;
        this.mPosition = info.mPosition;
        this.mTrimRange = info.getTrimRange().copy();
        // The list is assigned by reference, so this and info now share one list, and a clip added
        // to either shows in both.
        this.mClips = info.getClips();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SollaRenTimeLineInfo.class != o.getClass()) {
            return false;
        }
        SollaRenTimeLineInfo that = (SollaRenTimeLineInfo) o;
        return mContentColor == that.mContentColor &&
                mPosition == that.mPosition &&
                Objects.equals(mSollaRenId, that.mSollaRenId) &&
                Objects.equals(mTrimRange, that.mTrimRange) &&
                Objects.equals(mClips, that.mClips);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSollaRenId, mContentColor, mPosition, mTrimRange,
                mClips);
    }
}
