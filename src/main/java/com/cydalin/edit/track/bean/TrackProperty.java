/*
 * Mutable record of a track's source details: the index of the source copy, its name, main tab and
 * sub tab, plus an apply-to-all flag. Each value has a getter and setter pair.
 */
package com.cydalin.edit.track.bean;

public class TrackProperty {
    /*副本*/
    public int mSourceIndex;//原副本index

    /**
     * Boxed, so null is a third state besides true and false. Unboxing getApplyAll() into a
     * boolean while it is unset throws a NullPointerException.
     */
    public Boolean mIsApplyAll;

    public Boolean getApplyAll() {
        return mIsApplyAll;
    }

    public void setApplyAll(Boolean applyAll) {
        mIsApplyAll = applyAll;
    }

    public int getSourceIndex() {
        return mSourceIndex;
    }


    public void setSourceIndex(int sourceIndex) {
        mSourceIndex = sourceIndex;
    }

    public String mSourceName;//原名称

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }


    public String mSourceMainTab;//原主标签

    public String getSourceMainTab() {
        return mSourceMainTab;
    }

    public void setSourceMainTab(String sourceMainTab) {
        mSourceMainTab = sourceMainTab;
    }


    public String mSourceTab;//原子标签

    public String getSourceTab() {
        return mSourceTab;
    }

    public void setSourceTab(String sourceTab) {
        mSourceTab = sourceTab;
    }
}
