package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the video SDK's track base: clips laid end to end, in order. */
public abstract class NvsTrack<C extends NvsClip> {
    final List<C> clips = new ArrayList<>();
    int index;
    float leftVolume = 1;
    float rightVolume = 1;

    abstract C newClip(String path, long trimIn, long trimOut);

    void layout() {
        long pos = 0;
        for (int i = 0; i < clips.size(); i++) {
            C clip = clips.get(i);
            clip.index = i;
            clip.inPoint = pos;
            pos = clip.getOutPoint();
        }
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }

    public int getClipCount() {
        return clips.size();
    }

    public C getClipByIndex(int i) {
        return i >= 0 && i < clips.size() ? clips.get(i) : null;
    }

    public C getClipByTimelinePosition(long pos) {
        for (C clip : clips) {
            if (pos >= clip.getInPoint() && pos < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    public C appendClip(String path) {
        return insertClip(path, clips.size());
    }

    public C appendClip(String path, long trimIn, long trimOut) {
        return insertClip(path, trimIn, trimOut, clips.size());
    }

    public C insertClip(String path, int index) {
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(path, 0);
        long duration = info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE
                ? NvsStreamingContext.IMAGE_DEFAULT_DURATION : info.getDuration();
        return insertClip(path, 0, duration, index);
    }

    public C insertClip(String path, long trimIn, long trimOut, int index) {
        C clip = newClip(path, trimIn, trimOut);
        clips.add(Math.min(Math.max(index, 0), clips.size()), clip);
        layout();
        return clip;
    }

    public boolean removeClip(int i, boolean keepSpace) {
        if (i < 0 || i >= clips.size()) {
            return false;
        }
        // keepSpace is ignored here: the relayout always closes the gap, while the SDK leaves the
        // space empty when keepSpace is true.
        clips.remove(i);
        layout();
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    public boolean moveClip(int from, int to) {
        if (from < 0 || from >= clips.size() || to < 0 || to >= clips.size()) {
            return false;
        }
        clips.add(to, clips.remove(from));
        layout();
        return true;
    }

    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(leftVolume, rightVolume);
    }
}
