/*
 * Builds paths for new camera photos and videos in a Camera folder under the app's DCIM storage,
 * falling back to internal storage when no external folder is available.
 */
package shared.lib.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the camera writes its photos and videos (the app's DCIM/Camera folder), with new names. */
public class MediaPathUtils {

    private static File cameraDir(Context context) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (root == null) {
            // getExternalFilesDir returns null when shared storage is unavailable.
            root = new File(context.getFilesDir(), Environment.DIRECTORY_DCIM);
        }
        File dir = new File(root, "Camera");
        dir.mkdirs();
        return dir;
    }

    public static String newPhotoPath(Context context) {
        // Names carry the current time in milliseconds, as in IMG_<millis>.jpg.
        return new File(cameraDir(context), "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    public static String newVideoPath(Context context) {
        return new File(cameraDir(context), "VID_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
