package stubs.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native decoder of android-gif-drawable (its library can't load on the JVM):
 * a GIF opened from a file or bytes gets a handle holding the size its header gives (the logical
 * screen's width and height); no frame is decoded, so a drawable shows its first, empty buffer.
 * The other natives keep their defaults (the package is instrumented).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, int[]> SIZES = new HashMap<>();

    @Implementation
    protected static long openFile(String path) {
        try {
            return open(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) {
        return open(bytes);
    }

    @Implementation
    protected static long openStream(InputStream stream) {
        try {
            byte[] header = new byte[10];
            int read = stream.read(header);
            return read < header.length ? 0 : open(header);
        } catch (IOException e) {
            return 0;
        }
    }

    private static synchronized long open(byte[] bytes) {
        if (bytes.length < 10 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            return 0;
        }
        long handle = HANDLES.getAndIncrement();
        SIZES.put(handle, new int[]{Math.max(1, (bytes[6] & 0xFF) | (bytes[7] & 0xFF) << 8),
                Math.max(1, (bytes[8] & 0xFF) | (bytes[9] & 0xFF) << 8)});
        return handle;
    }

    @Implementation
    protected static synchronized int getWidth(long handle) {
        int[] size = SIZES.get(handle);
        return size == null ? 1 : size[0];
    }

    @Implementation
    protected static synchronized int getHeight(long handle) {
        int[] size = SIZES.get(handle);
        return size == null ? 1 : size[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    /** No frame is drawn and none follows. */
    @Implementation
    protected static long renderFrame(long handle, android.graphics.Bitmap frameBuffer) {
        return -1;
    }

    @Implementation
    protected static synchronized void free(long handle) {
        SIZES.remove(handle);
    }
}
