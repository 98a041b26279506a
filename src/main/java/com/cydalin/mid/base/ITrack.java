/*
 * Declares a track's visibility and mute flags as Get and Set pairs named mShow and mMute; these
 * names are the keys a track's diff reports and the bridge copy writes.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

/**
 * The track properties synced between Track and TrackBridge.
 */
@DiffInterface
public interface ITrack {
    @DiffPropertyAccessor(name = "mShow", type = AccessorType.Get)
    boolean getShow();

    @DiffPropertyAccessor(name = "mShow", type = AccessorType.Set)
    void setShow(boolean show);

    @DiffPropertyAccessor(name = "mMute", type = AccessorType.Get)
    boolean getMute();

    @DiffPropertyAccessor(name = "mMute", type = AccessorType.Set)
    void setMute(boolean mute);
}
