package com.meicam.sdk;

/** Stand-in for the video SDK's size. */
public class NvsSize {
    public int width;
    public int height;

    public NvsSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
