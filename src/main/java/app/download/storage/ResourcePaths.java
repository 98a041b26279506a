package app.download.storage;

import android.content.Context;

import app.download.DownloadManager;
import app.storage.StoragePaths;

import java.io.File;

/**
 * Folders of the catalogue downloads: the zips land in the download queue's folder, and each
 * asset type is unpacked into a folder of its own under the resources folder.
 */
public final class ResourcePaths {

    public static String getResourceDir(Context context, int assetsType) {
        File dir = new File(StoragePaths.getResourcesDir(), "assets" + File.separator + assetsType);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir() {
        File dir = new File(DownloadManager.getInstance().getDownloadDir());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
