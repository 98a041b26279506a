/*
 * Holds one recorded step: the earlier data source plus lists of clip ids, transition ids, track
 * levels and property names. Callers fill it by adding straight into the public lists, as
 * ModifiedClipRecordHelp does. The lists are final and start empty, so they are never null. Each
 * getter returns the live list rather than a copy, so a caller that changes it changes the record.
 */
package com.cydalin.mid.undo;

import com.cydalin.mid.base.NonLinearEditingDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * One step between two states of the data source: what was added, removed and modified going
 * from the earlier state to the later one, and the earlier state itself, which undo (or redo)
 * restores.
 */
public class ModifiedRecorder {
    /**
     * This may be null, since ModifiedClipRecordHelp passes in its earlier state without checking
     * it first.
     */
    public final NonLinearEditingDataSource mDataSource;
    public final List<Integer> mAddedClips = new ArrayList<>();
    public final List<Integer> mRemovedClips = new ArrayList<>();
    public final List<Integer> mAddedTransitions = new ArrayList<>();
    public final List<Integer> mRemovedTransitions = new ArrayList<>();
    /**
     * These are track levels rather than ids, because the tracks are collected by getLevel().
     */
    public final List<Integer> mAddTracks = new ArrayList<>();
    public final List<ModifiedProperties> mModifiedClipInfo = new ArrayList<>();
    public final List<ModifiedProperties> mModifiedTransitionInfo = new ArrayList<>();
    /**
     * Here mClipId of each entry holds a track level, not a clip id.
     */
    public final List<ModifiedProperties> mModifiedTracks = new ArrayList<>();
    public final List<String> mModifiedCanvasProperties = new ArrayList<>();

    public ModifiedRecorder(NonLinearEditingDataSource dataSource) {
        mDataSource = dataSource;
    }

    public NonLinearEditingDataSource getDataSource() {
        return mDataSource;
    }

    public List<Integer> getAddedClips() {
        return mAddedClips;
    }

    public List<Integer> getRemovedClips() {
        return mRemovedClips;
    }

    public List<Integer> getAddedTransitions() {
        return mAddedTransitions;
    }

    public List<Integer> getRemovedTransitions() {
        return mRemovedTransitions;
    }

    public List<Integer> getAddTracks() {
        return mAddTracks;
    }

    public List<ModifiedProperties> getModifiedClipInfo() {
        return mModifiedClipInfo;
    }

    public List<ModifiedProperties> getModifiedTransitionInfo() {
        return mModifiedTransitionInfo;
    }

    public List<ModifiedProperties> getModifiedTracks() {
        return mModifiedTracks;
    }

    public List<String> getModifiedCanvasProperties() {
        return mModifiedCanvasProperties;
    }

    /**
     * Only added clips count toward this; added transitions or tracks alone leave it false.
     */
    public boolean hasAddedClips() {
        return !mAddedClips.isEmpty();
    }
}
