/*
 * Stores each side's xfer id, instance id and range under names prefixed Left or Right on the
 * clip's handle, and removing a side puts null under all three. The unprefixed xfer id getter
 * reads the clip's SourcePath instead.
 */
package stubs.nle;

import com.cydalin.jni.NativeTransition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's transition between two clips (libNLE5x): what is set on a side of a
 * clip (the left clip's right side, the right clip's left side) is kept on that clip's NleStore
 * handle and read back; removing a side forgets it. A transition template's id is its folder.
 */
@Implements(NativeTransition.class)
public class ShadowNativeTransition {

    @Implementation
    protected String nativeGetVideoXferId(long clip) {
        return NleStore.get(clip, "SourcePath", null);
    }

    @Implementation
    protected String nativeGetRightVideoXferID(long clip) {
        return NleStore.get(clip, "RightVideoXferID", null);
    }

    @Implementation
    protected String nativeGetRightInstanceID(long clip) {
        return NleStore.get(clip, "RightInstanceID", null);
    }

    @Implementation
    protected int nativeGetRightRange(long clip) {
        return NleStore.get(clip, "RightRange", 0);
    }

    @Implementation
    protected void nativeRemoveRightTransition(long clip) {
        remove(clip, "Right");
    }

    @Implementation
    protected void nativeSetRightVideoXferID(long clip, String xferId) {
        NleStore.put(clip, "RightVideoXferID", xferId);
    }

    @Implementation
    protected void nativeSetRightInstanceID(long clip, String instanceID) {
        NleStore.put(clip, "RightInstanceID", instanceID);
    }

    @Implementation
    protected void nativeSetRightRange(long clip, int range) {
        NleStore.put(clip, "RightRange", range);
    }

    @Implementation
    protected String nativeGetLeftVideoXferID(long clip) {
        return NleStore.get(clip, "LeftVideoXferID", null);
    }

    @Implementation
    protected String nativeGetLeftInstanceID(long clip) {
        return NleStore.get(clip, "LeftInstanceID", null);
    }

    @Implementation
    protected int nativeGetLeftRange(long clip) {
        return NleStore.get(clip, "LeftRange", 0);
    }

    @Implementation
    protected void nativeRemoveLeftTransition(long clip) {
        remove(clip, "Left");
    }

    @Implementation
    protected void nativeSetLeftVideoXferID(long clip, String xferId) {
        NleStore.put(clip, "LeftVideoXferID", xferId);
    }

    @Implementation
    protected void nativeSetLeftInstanceID(long clip, String instanceID) {
        NleStore.put(clip, "LeftInstanceID", instanceID);
    }

    @Implementation
    protected void nativeSetLeftRange(long clip, int range) {
        NleStore.put(clip, "LeftRange", range);
    }

    private static void remove(long clip, String side) {
        NleStore.put(clip, side + "VideoXferID", null);
        NleStore.put(clip, side + "InstanceID", null);
        NleStore.put(clip, side + "Range", null);
    }
}
