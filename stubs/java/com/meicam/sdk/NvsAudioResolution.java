package com.meicam.sdk;

/** Stand-in for the video SDK's audio format. */
public class NvsAudioResolution {
    public int sampleRate = 44100;
    public int channelCount = 2;
}
