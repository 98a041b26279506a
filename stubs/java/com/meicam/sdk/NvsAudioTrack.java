package com.meicam.sdk;

/** Stand-in for the video SDK's audio track: clips keep the timeline positions they are given. */
public class NvsAudioTrack extends NvsTrack<NvsAudioClip> {
    @Override
    NvsAudioClip newClip(String path, long trimIn, long trimOut) {
        return new NvsAudioClip(path, trimIn, trimOut);
    }

    @Override
    public NvsAudioClip insertClip(String path, long trimIn, long trimOut, int index) {
        long at = getDuration();
        NvsAudioClip clip = super.insertClip(path, trimIn, trimOut, index);
        clip.inPoint = at;
        return clip;
    }

    /** An audio clip placed at a timeline position of its own (audio tracks allow gaps). */
    public NvsAudioClip addClip(String path, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip clip = newClip(path, trimIn, trimOut);
        clip.inPoint = inPoint;
        int at = 0;
        while (at < clips.size() && clips.get(at).inPoint < inPoint) {
            at++;
        }
        clips.add(at, clip);
        layout();
        return clip;
    }

    @Override
    void layout() {
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).index = i;
        }
    }

    @Override
    public long getDuration() {
        long end = 0;
        for (NvsAudioClip clip : clips) {
            end = Math.max(end, clip.getOutPoint());
        }
        return end;
    }
}
