/*
 * Scales media dimensions into a fixed box whose sides are 375 and 307 passed through
 * AppVersions.dpToPx. The static initializer runs on first use of the class and needs the
 * AppDelegate context to be set by then.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.cydalin.mid.base.Size;

import app.base.AppDelegate;
import app.common.AppVersions;

import java.io.IOException;

public class MediaSizes {

    public static final int DEFAULT_WIDTH;
    public static final int DEFAULT_HEIGHT;
    /**
     * If width exceeds height, width becomes DEFAULT_WIDTH; otherwise, squares included, height
     * becomes DEFAULT_HEIGHT. The other side keeps the ratio and is truncated: with DEFAULT_WIDTH
     * at 750, a 1920x1080 input gives 750x421. A zero side gives the defaults.
     */
    public static Size computeSize(int width, int height) {
        int w = DEFAULT_WIDTH;
        int h = DEFAULT_HEIGHT;
        if (width == 0 || height == 0) {
            return new Size(w, h);
        } else if (width > height) {
            return new Size(w, (int) (1.0F * w * height / width));
        } else {
            return new Size((int) (1.0F * h * width / height), h);
        }
    }

    public static Size getVideoSize(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return computeSize(0, 0);
        }
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(filePath);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Rotation of 90 or 270 swaps the sides, so a clip stored sideways is sized as it is
            // displayed.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                return computeSize(Integer.parseInt(height), Integer.parseInt(width));
            }
            return computeSize(Integer.parseInt(width), Integer.parseInt(height));
        } catch (Exception e) {
            return computeSize(0, 0);
        } finally {
            retr.release();
        }
    }

    static {
        Context context = AppDelegate.getInstance().getAppContext();
        DEFAULT_WIDTH = AppVersions.dpToPx(context, 375);
        DEFAULT_HEIGHT = AppVersions.dpToPx(AppDelegate.getInstance().getAppContext(), 307);
    }
}
