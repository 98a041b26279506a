package stubs.nle;

import com.cydalin.jni.NativeCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the engine's process set-up (libNLE5x): it keeps the cache and resource folders the
 * app gives it. The library comes into the process as the app loads it: Robolectric skips the
 * app's System.loadLibrary, so the engine's first call after it (the resource folder) maps a small
 * file named libNLE5x.so into the process for good, as a loaded library is, and the process's
 * memory map lists it.
 */
@Implements(NativeCore.class)
public class ShadowNativeCore {
    private static final long CORE = 0;
    /** Held so that the mapping stays while the process runs. */
    private static MappedByteBuffer library;

    private static synchronized void load() {
        if (library != null) {
            return;
        }
        try {
            File dir = Files.createTempDirectory("nle").toFile();
            File file = new File(dir, "libNLE5x.so");
            Files.write(file.toPath(), "stand-in for the video engine libNLE5x\n".getBytes(StandardCharsets.UTF_8));
            dir.deleteOnExit();
            file.deleteOnExit();
            try (FileChannel channel = FileChannel.open(file.toPath())) {
                library = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            throw new UnsatisfiedLinkError("libNLE5x.so: " + e);
        }
    }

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
        load();
        NleStore.put(CORE, "ResourcePath", path);
    }

    @Implementation
    protected static String nativeGetResourcePath() {
        return NleStore.get(CORE, "ResourcePath", null);
    }
}
