package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the video SDK's video track: clips, transitions between them and track effects. */
public class NvsVideoTrack extends NvsTrack<NvsVideoClip> {
    private final Map<NvsVideoClip, NvsVideoTransition> transitions = new HashMap<>();
    private final List<NvsTrackVideoFx> trackFx = new ArrayList<>();

    @Override
    NvsVideoClip newClip(String path, long trimIn, long trimOut) {
        return new NvsVideoClip(path, trimIn, trimOut);
    }

    @Override
    public boolean removeClip(int i, boolean keepSpace) {
        NvsVideoClip clip = getClipByIndex(i);
        transitions.remove(clip);
        return super.removeClip(i, keepSpace);
    }

    @Override
    public boolean removeAllClips() {
        transitions.clear();
        return super.removeAllClips();
    }

    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) {
        return putTransition(srcClipIndex, name == null || name.isEmpty() ? null : new NvsVideoTransition(name, null));
    }

    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return putTransition(srcClipIndex, packageId == null || packageId.isEmpty() ? null : new NvsVideoTransition(null, packageId));
    }

    private NvsVideoTransition putTransition(int srcClipIndex, NvsVideoTransition transition) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null || srcClipIndex >= getClipCount() - 1) {
            return null;
        }
        if (transition == null) {
            transitions.remove(clip);
        } else {
            transitions.put(clip, transition);
        }
        return transition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        return transitions.get(getClipByIndex(srcClipIndex));
    }

    public NvsTrackVideoFx addBuiltinTrackVideoFx(long inPoint, long duration, String name) {
        // This stub only keeps the effect and its in and out points in a list for lookup and
        // removal; nothing is applied to the picture, whereas the SDK renders the effect on the
        // track's video.
        NvsTrackVideoFx fx = new NvsTrackVideoFx(name, null, inPoint, inPoint + duration);
        trackFx.add(fx);
        return fx;
    }

    public NvsTrackVideoFx addPackagedTrackVideoFx(long inPoint, long duration, String packageId) {
        NvsTrackVideoFx fx = new NvsTrackVideoFx(null, packageId, inPoint, inPoint + duration);
        trackFx.add(fx);
        return fx;
    }

    public NvsTrackVideoFx getFirstTrackVideoFx() {
        return trackFx.isEmpty() ? null : trackFx.get(0);
    }

    public NvsTrackVideoFx getNextTrackVideoFx(NvsTrackVideoFx fx) {
        int i = trackFx.indexOf(fx);
        return i >= 0 && i + 1 < trackFx.size() ? trackFx.get(i + 1) : null;
    }

    public NvsTrackVideoFx removeTrackVideoFx(NvsTrackVideoFx fx) {
        int i = trackFx.indexOf(fx);
        trackFx.remove(fx);
        return i >= 0 && i < trackFx.size() ? trackFx.get(i) : null;
    }
}
