/*
 * Subclass of NativeClip for effect clips. It adds an effect name, a list of EffectProp properties
 * and a relative timeline, each forwarded to native with the inherited handle.
 * NativeClipFactory.createNativeEffectClip makes instances from an asset path through the template
 * creator.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.EffectProp;

import java.util.List;

public class NativeEffectClip extends NativeClip {

    public static final String TAG = "NativeEffectClip";

    public NativeEffectClip(long ref) {
        super(ref);
    }

    public void setEffectName(String variablePath) {
        nativeSetEffectName(getNativeRef(), variablePath);
    }

    public String getEffectName() {
        return nativeGetEffectName(getNativeRef());
    }

    public void setProperties(List<EffectProp> properties) {
        nativeSetProperties(getNativeRef(), properties);
    }

    public List<EffectProp> getProperties() {
        return nativeGetProperties(getNativeRef());
    }

    private native void nativeSetEffectName(long ref, String path);

    private native String nativeGetEffectName(long ref);

    private native void nativeSetProperties(long ref, List<EffectProp> properties);

    private native List<EffectProp> nativeGetProperties(long ref);

    private native void nativeSetRelativeTimeline(long ref, long compId);

    public void setRelativeTimeline(long compId) {
        // compId goes straight to native with no check, along with this clip's inherited handle.
        nativeSetRelativeTimeline(getNativeRef(), compId);
    }
}
