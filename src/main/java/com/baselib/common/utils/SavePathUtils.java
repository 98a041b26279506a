package com.baselib.common.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.storage.StoragePaths;

/** The gallery folder the app saves videos and photos to, and names for new files there. */
public class SavePathUtils {

    public static String getSaveDir() {
        File dir = new File(StoragePaths.VIDEAP_DIR);
        dir.mkdirs();
        return dir.getPath();
    }

    /** "Videap_yyyyMMdd_HHmmss" (no extension). */
    public static String createFileName() {
        return "Videap_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
