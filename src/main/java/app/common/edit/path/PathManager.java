/*
 * Folder paths for the older editor: the root is the app's external files folder, falling back to
 * internal files and created if missing; the reverse folder comes from StoragePaths.
 */
package app.common.edit.path;

import java.io.File;

import app.base.AppDelegate;
import app.storage.StoragePaths;

/** Folders the older editor writes to. */
public class PathManager {

    public static String getRootPath() {
        File dir = AppDelegate.getInstance().getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppDelegate.getInstance().getContext().getFilesDir();
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getReverseDir() {
        return StoragePaths.getReverseDir().getPath();
    }
}
