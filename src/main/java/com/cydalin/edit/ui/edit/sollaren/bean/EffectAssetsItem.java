/*
 * Adds two checks on the asset's local folder to AssetsItem. getIsVideoEffect reports whether the
 * folder lacks a data.xml entry. getVideoEffectPath picks an .mp4 inside the folder to play. Both
 * read the disk on every call, and getVideoEffectPath also stores the folder path in PrefsStore
 * when that path contains "SquareBlur".
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import com.cydalin.download.asset.AssetsItem;

import app.common.PrefsStore;

import java.io.File;

public class EffectAssetsItem extends AssetsItem {

    public String getDataPath() {
        return getLocalPath();
    }

    /**
     * Starts at true and turns false only when some entry name contains "data.xml". A folder that
     * cannot be listed, because listFiles returns null, therefore counts as a video effect.
     */
    public boolean getIsVideoEffect() {
        boolean result = true;
        File dir = new File(getDataPath());
        File[] subFile = dir.listFiles();
        if (subFile != null) {
            for (File tempFile : subFile) {
                // 判断是否为xml文件
                if (tempFile.getName().contains("data.xml")) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public String getVideoEffectPath() {
        String result = null;

        File dir = new File(getDataPath());
        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length > 0) {
                // The path is stored for any non-empty folder whose path contains "SquareBlur",
                // even when no .mp4 is found afterwards.
                if (getDataPath().contains("SquareBlur")) {
                    PrefsStore.putString("blur_effect_path", getDataPath());
                }
                for (File file : fileList) {
                    String filename = file.getName();
                    filename = filename.toLowerCase();
                    // Lowercasing first lets ".MP4" match too. The first match in listFiles order
                    // wins, and that order is not defined.
                    if (filename.endsWith(".mp4")){
                        result = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        // Null when the folder is missing, is not a directory, is empty, or holds no .mp4.
        return result;
    }

}
