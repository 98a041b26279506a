package com.meicam.sdk;

/** Stand-in for the video SDK's timeline resolution. */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR = new NvsRational(1, 1);
    public int bitDepth;
}
