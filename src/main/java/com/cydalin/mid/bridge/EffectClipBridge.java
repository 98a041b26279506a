/*
 * Specializes ClipBridge for effect clips, sending effect name, properties and relative timeline
 * to a NativeEffectClip. The media clip reference is read back from the bridged model clip instead
 * of from the native side.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeEffectClip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

public class EffectClipBridge extends ClipBridge<NativeEffectClip> implements IEffectClip {

    public static final String TAG = "EffectClipBridge";

    public EffectClipBridge(ClipBridgeManager bridgeManager, NativeEffectClip nativeClip, int id) {
        super(bridgeManager, nativeClip, id);
    }

    @Override
    public String getPath() {
        return super.getPath();
    }

    @Override
    public void setPath(String path) {
    }

    @Override
    public long getMediaClipRef() {
        // Casts mClip to EffectClip, so bridge must have attached an EffectClip before this is
        // called.
        return ((EffectClip) mClip).getMediaClipRef();
    }

    @Override
    public void setMediaClipRef(long mediaClipRef) {
        // The reference is written to the native side as its relative timeline.
        getNativeClip().setRelativeTimeline(mediaClipRef);
    }

    @Override
    public void release() {
        getNativeClip().release();
    }

    @Override
    public String getEffectName() {
        return getNativeClip().getEffectName();
    }

    @Override
    public void setEffectName(String effectName) {
        getNativeClip().setEffectName(effectName);
    }

    @Override
    public List<EffectProp> getProperties() {
        return getNativeClip().getProperties();
    }

    @Override
    public void setProperties(List<EffectProp> properties) {
        if (!CollectionUtils.isEmpty(properties)) {
            // Sorts the caller's list in place by effect label in ascending order before handing
            // it over, so labels "blur", "alpha" arrive as "alpha", "blur". An empty list is
            // passed on unsorted.
            properties.sort((o1, o2) -> o1.mEffectLabel.compareTo(o2.mEffectLabel));
        }
        getNativeClip().setProperties(properties);
    }

}
