package stubs.nle;

import com.cydalin.jni.NativeCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's process set-up (libNLE5x): it keeps the cache and resource folders the
 * app gives it.
 */
@Implements(NativeCore.class)
public class ShadowNativeCore {
    private static final long CORE = 0;

    @Implementation
    protected static void nativeSetCachePath(String path) {
        NleStore.put(CORE, "CachePath", path);
    }

    @Implementation
    protected static String nativeGetCachePath() {
        return NleStore.get(CORE, "CachePath", null);
    }

    @Implementation
    protected static void nativeSetResourcePath(String path) {
        NleStore.put(CORE, "ResourcePath", path);
    }

    @Implementation
    protected static String nativeGetResourcePath() {
        return NleStore.get(CORE, "ResourcePath", null);
    }
}
