package com.cydalin.mid.base;

import java.util.List;

/**
 * The tracks of a data source.
 */
public interface ITrackManager {
    Track addTrack(int level);

    Track getTrack(int index);

    int getTrackCount();

    List<Track> getTracks();
}
