/*
 * Builds shot-list entries for a photo or video file and works out the exposure bar's touch step.
 */
package shared.module.camera;

import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;

/** Items of the camera's shot list, and the exposure bar's step. */
public class MediaInfoUtils {

    /** Pixels of finger travel per exposure unit: the bar spans a third of the screen. */
    public static int calculateExposureStep(int screenHeight, int exposureRange) {
        // For example, a 1920-pixel screen and a range of 8 give 1920/3/8 = 80 pixels per unit; a
        // range of 0 or less, or one wider than a third of the screen, gives 1.
        return exposureRange <= 0 ? 1 : Math.max(1, screenHeight / 3 / exposureRange);
    }

    public static MediaResourceInfo createPhotoInfo(String path) {
        MediaResourceInfo info = new MediaResourceInfo();
        info.path = path;
        info.name = new File(path).getName();
        info.type = MediaResourceInfo.TYPE_IMAGE;
        info.duration = MediaResourceInfo.CAMERA_PIC_NORMAL_DURATION;
        // Only a .png ending, in any letter case, counts as PNG; every other path is labelled
        // JPEG.
        info.mimeType = path.toLowerCase(java.util.Locale.US).endsWith(".png") ? "image/png" : "image/jpeg";
        return info;
    }

    public static MediaResourceInfo createVideoInfo(String path) {
        MediaResourceInfo info = new MediaResourceInfo();
        info.path = path;
        info.name = new File(path).getName();
        info.type = MediaResourceInfo.TYPE_VIDEO;
        NvsAVFileInfo av = NvsStreamingContext.getAVInfoFromFile(path, 0);
        // An unreadable file yields no info and a duration of 0; otherwise the SDK's duration is
        // divided by 1000.
        info.duration = av == null ? 0 : av.getDuration() / 1000;
        info.mimeType = "video/mp4";
        return info;
    }
}
