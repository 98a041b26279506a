/*
 * Keeps a project's clips as an ordered list of handles in NleStore; adding a handle that is
 * already listed does nothing.
 */
package stubs.nle;

import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.base.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's project (libNLE5x): the clips added to it, in order, kept in NleStore.
 */
@Implements(NativeClipComposite.class)
public class ShadowNativeClipComposite {

    @Implementation
    protected void nativeAddClip(long groupId, long clipRef) {
        synchronized (NleStore.class) {
            if (!NleStore.clips(groupId).contains(clipRef)) {
                NleStore.clips(groupId).add(clipRef);
            }
        }
    }

    @Implementation
    protected void nativeRemoveClip(long groupId, long clipRef) {
        synchronized (NleStore.class) {
            NleStore.clips(groupId).remove(clipRef);
        }
    }

    @Implementation
    protected void nativeRemoveAllClip(long groupId) {
        synchronized (NleStore.class) {
            NleStore.clips(groupId).clear();
        }
    }

    @Implementation
    protected void nativeSetBackgroundColor(long ref, int color) {
        NleStore.put(ref, "BackgroundColor", color);
    }

    @Implementation
    protected Size nativeGetRootVisibleSize(long ref) {
        return NleStore.get(ref, "ProjectSize", null);
    }
}
