package core.media.util.path;

import android.content.Context;

import java.io.File;

import app.download.storage.ResourcePaths;

/** Where the older asset store keeps downloaded packages. */
public class PathUtils {

    /** The folder of installed packages of one asset type, made when missing. */
    public static String getAssetDownloadPath(Context context, int assetType) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "assets" + File.separator + assetType);
        dir.mkdirs();
        return dir.getPath();
    }

    /** The folder downloads land in before they are unpacked. */
    public static String getZipDownloadPath() {
        return ResourcePaths.getDownloadDir();
    }
}
