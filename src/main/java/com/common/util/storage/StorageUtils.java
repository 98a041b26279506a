package com.common.util.storage;

import android.content.Context;

import java.io.File;

/** The app's own storage folder for a kind of files (made when missing). */
public class StorageUtils {
    /** The app's storage root (kind -1) or the folder of a kind of files ("kind_N"). */
    public static String getStoragePath(Context context, int kind) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = kind < 0 ? root : new File(root, "kind_" + kind);
        dir.mkdirs();
        return dir.getPath();
    }
}
