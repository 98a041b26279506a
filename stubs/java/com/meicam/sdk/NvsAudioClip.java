package com.meicam.sdk;

/** Stand-in for the video SDK's audio clip: keeps its fades and volume (see NvsClip). */
public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String filePath, long trimIn, long trimOut) {
        super(filePath, trimIn, trimOut);
    }
}
