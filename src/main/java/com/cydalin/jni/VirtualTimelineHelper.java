package com.cydalin.jni;

import java.util.List;

/**
 * Text of a template, built outside the project: the template at regId is loaded on its own
 * (virtual) timeline and its first text clip handed back. A template without text yields a plain
 * text clip for regId.
 */
public class VirtualTimelineHelper {

    public static NativeTextClip createVirtualAndGetText(String regId) {
        NativeTextTempleClip template = NativeClipFactory.createNativeTextTempleClip(regId);
        List<NativeTextClip> texts = template.getTextNativeList();
        if (texts != null && !texts.isEmpty()) {
            return texts.get(0);
        }
        return new NativeTextClip(NativeClipFactory.nativeCreateTextClip(regId));
    }
}
