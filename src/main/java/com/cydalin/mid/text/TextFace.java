package com.cydalin.mid.text;

/**
 * A holder the native text engine fills (see NativeTextClip); the Java side only passes it on.
 */
public class TextFace {

    /**
     * The texture of a text face, filled the same way.
     */
    public static class TextTexture {
    }
}
