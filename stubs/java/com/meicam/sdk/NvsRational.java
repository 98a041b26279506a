package com.meicam.sdk;

/** Stand-in for the video SDK's rational number. */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
