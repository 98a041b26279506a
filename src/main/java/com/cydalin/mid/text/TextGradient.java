package com.cydalin.mid.text;

/**
 * A holder the native text engine fills (see NativeTextClip); the Java side only passes it on.
 */
public class TextGradient {
}
