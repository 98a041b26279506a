package com.baselib.common.utils;

import android.media.MediaScannerConnection;

import app.base.AppDelegate;

/** Makes a saved file show in the gallery. */
public class MediaScanUtils {

    public static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(AppDelegate.getInstance().getContext(), new String[]{path}, new String[]{mimeType}, null);
    }
}
