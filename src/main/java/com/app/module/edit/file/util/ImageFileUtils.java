package com.app.module.edit.file.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.AppDelegate;

/** Files of the older editor's projects: their folders, saved frames and covers. */
public class ImageFileUtils {

    /** The folder of one project under the app's files, made when missing. */
    public static String getProjectDir(String projectId) {
        File dir = new File(AppDelegate.getInstance().getContext().getFilesDir(), "projects" + File.separator + projectId);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getProjectCoverDir(String projectId) {
        File dir = new File(getProjectDir(projectId), "cover");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Writes the bitmap as PNG; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        return app.common.FileUtils.copyFile(new File(src), new File(dst));
    }
}
