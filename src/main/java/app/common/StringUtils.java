package app.common;

import android.content.Context;

import java.io.File;

public class StringUtils {

    /**
     * The folder downloads go to: "download" under the app's external files, or under its internal
     * files when shared storage is unavailable.
     */
    public static String getDownloadDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
