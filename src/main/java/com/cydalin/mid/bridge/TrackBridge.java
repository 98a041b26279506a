/*
 * Holds a fixed track level and a Track model for a data source bridge. bridge() binds a model
 * only if its level matches, and the getters read show and mute from that model, so bridge() must
 * run before them.
 */
package com.cydalin.mid.bridge;

import com.cydalin.mid.base.ITrack;
import com.cydalin.mid.base.Track;

public class TrackBridge implements ITrack {
    public final int mLevel;
    public Track mTrack;
    public final DataSourceBridge mDataSourceBridge;

    public TrackBridge(DataSourceBridge dataSourceBridge, int level) {
        mDataSourceBridge = dataSourceBridge;
        mLevel = level;
    }

    public void bridge(Track track) {
        // A level mismatch throws IllegalArgumentException and leaves any earlier binding in
        // place.
        if (mLevel != track.getLevel()) {
            throw new IllegalArgumentException("Invalid Track");
        }
        mTrack = track;
    }

    @Override
    public void setShow(boolean show) {

    }

    @Override
    public boolean getShow() {
        return mTrack.getShow();
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public boolean getMute() {
        return mTrack.getMute();
    }
}
