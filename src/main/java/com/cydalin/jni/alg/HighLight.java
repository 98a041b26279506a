package com.cydalin.jni.alg;

/**
 * The parameters and results of the native highlight detection (NativeMediaClip); the Java side
 * only passes them on.
 */
public class HighLight {

    public static class HighLightParams {
    }

    public static class HighLightResult {
    }
}
