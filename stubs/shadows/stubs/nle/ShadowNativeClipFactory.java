/*
 * Projects and clips become NleStore handles holding the values given. Media clips take their
 * kind, length and size from their file, and template clips take their properties from their
 * package's effect.json. Release drops a handle's values.
 */
package stubs.nle;

import com.cydalin.jni.NativeClipFactory;
import com.cydalin.mid.base.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's object factory (libNLE5x): projects and clips become NleStore handles;
 * a media clip is read from its file.
 */
@Implements(NativeClipFactory.class)
public class ShadowNativeClipFactory {

    @Implementation
    protected static long nativeCreateProject(int width, int height, int frameRate) {
        Map<String, Object> values = new HashMap<>();
        values.put("ProjectSize", new Size(width, height));
        values.put("ProjectFrameRate", frameRate);
        values.put("Clips", new ArrayList<Long>());
        return NleStore.create(values);
    }

    @Implementation
    protected static void nativeSetProjectSize(long ref, int width, int height) {
        NleStore.put(ref, "ProjectSize", new Size(width, height));
    }

    @Implementation
    protected static void nativeSetClipType(long ref, int type) {
        NleStore.put(ref, "ClipType", type);
    }

    @Implementation
    protected static void nativeSetProjectFrameRate(long ref, int frameRate) {
        NleStore.put(ref, "ProjectFrameRate", frameRate);
    }

    @Implementation
    protected static Size nativeGetProjectSize(long ref) {
        return NleStore.get(ref, "ProjectSize", null);
    }

    @Implementation
    protected static long nativeCreateMediaClip(String clipPath) {
        return NleStore.newMediaClip(clipPath);
    }

    @Implementation
    protected static long nativeCreateTextClip(String clipPath) {
        return NleStore.create(NleStore.clipDefaults(clipPath));
    }

    @Implementation
    protected static long nativeCreateClipFromTemplate(String templateDir) {
        Map<String, Object> values = NleStore.clipDefaults(templateDir);
        values.put("Properties", NleStore.effectProperties(templateDir));
        return NleStore.create(values);
    }

    @Implementation
    protected static void nativeReleaseClip(long clipId) {
        NleStore.release(clipId);
    }

    @Implementation
    protected static void nativeReleaseAllClip(long[] clipIds) {
        for (long clipId : clipIds) {
            NleStore.release(clipId);
        }
    }
}
