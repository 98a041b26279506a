package com.meicam.sdk;

/** Stand-in for the video SDK's audio clip: keeps its fades and volume. */
public class NvsAudioClip extends NvsClip {
    private long fadeIn;
    private long fadeOut;

    NvsAudioClip(String filePath, long trimIn, long trimOut) {
        super(filePath, trimIn, trimOut);
    }

    public void setFadeInDuration(long duration) {
        fadeIn = duration;
    }

    public long getFadeInDuration() {
        return fadeIn;
    }

    public void setFadeOutDuration(long duration) {
        fadeOut = duration;
    }

    public long getFadeOutDuration() {
        return fadeOut;
    }
}
