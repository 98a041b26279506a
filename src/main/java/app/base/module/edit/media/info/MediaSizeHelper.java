/*
 * Looks up the width and height of an image or video file once and keeps the result in a
 * path-keyed map on one shared instance. Both lookups read and fill that same map under the
 * instance lock, so a path answered by one is answered from the map by the other. Videos are read
 * first through the editing SDK and then through the platform metadata reader.
 */
package app.base.module.edit.media.info;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;

import java.util.HashMap;
import java.util.Map;

/** Pixel sizes of media files (images from their header, videos from the video SDK), cached by path. */
public class MediaSizeHelper {
    private static final MediaSizeHelper INSTANCE = new MediaSizeHelper();

    private final Map<String, NvsSize> cache = new HashMap<>();

    public static MediaSizeHelper getInstance() {
        return INSTANCE;
    }

    public synchronized NvsSize getImageSize(String path) {
        if (path == null) {
            return null;
        }
        NvsSize cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is taken; an unreadable file leaves outWidth
        // or outHeight at zero or below, which gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        NvsSize size = new NvsSize(options.outWidth, options.outHeight);
        cache.put(path, size);
        return size;
    }

    public synchronized NvsSize getVideoSize(String path) {
        if (path == null) {
            return null;
        }
        NvsSize cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        NvsSize size = null;
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context != null) {
            // Takes the dimension of the first video stream; a file with no video stream falls
            // through to the platform reader.
            NvsAVFileInfo info = context.getAVFileInfo(path);
            if (info != null && info.getVideoStreamCount() > 0) {
                size = info.getVideoStreamDimension(0);
            }
        }
        if (size == null) {
            // This second try runs when the SDK gives no context or no size; metadata that is not
            // a number raises NumberFormatException, which the RuntimeException catch turns into a
            // null result.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (w != null && h != null) {
                    size = new NvsSize(Integer.parseInt(w), Integer.parseInt(h));
                }
            } catch (RuntimeException ignored) {
                // not a readable video
            } finally {
                try {
                    // The reader is released whether or not reading worked, and an error from
                    // release itself is dropped.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // Only found sizes are stored, so a failed lookup is read again on every call.
        if (size != null) {
            cache.put(path, size);
        }
        return size;
    }
}
