package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeClipComposite;

import java.util.List;

/**
 * The native project (the root composite) that the clip bridges are attached to.
 */
public class DataSourceBridge {
    public final NativeClipComposite mRoot;

    public DataSourceBridge(NativeClipComposite root) {
        mRoot = root;
    }

    public NativeClipComposite getRoot() {
        return mRoot;
    }

    public void addClipBridge(ClipBridge bridge) {
        if (bridge != null) {
            mRoot.addClip(bridge.getNativeClip());
        }
    }

    /**
     * Detaches the clip from the project and releases its native clip.
     */
    public void removeClipBridge(ClipBridge bridge) {
        if (bridge != null) {
            mRoot.removeClip(bridge.getNativeClip());
        }
    }

    /**
     * Releases the listed native clips (none when null) and empties the project.
     */
    public void clear(List<Long> clipRefs) {
        mRoot.removeAllClip(clipRefs);
    }

    public void update() {
        mRoot.update();
    }
}
