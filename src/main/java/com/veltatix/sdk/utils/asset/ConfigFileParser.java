/*
 * Reads preset descriptions bundled in the APK assets. parse() looks for info.json in a given
 * asset folder and turns its JSON array into ConfigInfo objects, returning an empty list when the
 * file is missing or anything fails.
 */
package com.veltatix.sdk.utils.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * 加载本地的配置信息
 * Load local configuration information
 */
public class ConfigFileParser {
    public static final String ASSETS_CONFIG_FILE = "info.json";

    /**
     * Listing the folder first avoids an exception for folders without the file. The reader
     * decodes UTF-8, and the TypeToken gives Gson the list's element type. Gson returns null for
     * an empty file, so the result can be null as well as empty.
     */
    public static List<ConfigFileParser.ConfigInfo> parse(Context context, String dirPath) {
        AssetManager manager = context.getAssets();
        if (manager == null) {
            return Collections.emptyList();
        }

        InputStream inputStream = null;
        try {
            // A type with no presets has no folder (or no list) in the assets.
            String[] names = manager.list(dirPath);
            // Needs the exact name info.json; other files in the folder are ignored.
            if (names == null || !java.util.Arrays.asList(names).contains(ASSETS_CONFIG_FILE)) {
                return Collections.emptyList();
            }
            // File.separator is "/" on Android, which matches asset path syntax.
            inputStream = manager.open(dirPath + File.separator + ASSETS_CONFIG_FILE);
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<ConfigFileParser.ConfigInfo>>() {
            }.getType();
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; close errors are printed, not thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Gson fills each field from a JSON key with the same camelCase name, such as aspectRatio or
     * licFileName, because none carries SerializedName.
     */
    public static class ConfigInfo {
        //资源名称
        //resource name
        public String name;
        //画幅比例
        //aspect ratio
        public int aspectRatio;
        //文件名
        //file name
        public String fileName;
        //分类ID
        //category ID
        public String categoryId;
        //分类名称
        //category name
        public String categoryName;
        //封面文件名
        //cover file name
        public String coverPath;
        //lic文件名
        //lic file name
        public String licFileName;
        /**
         * Read from the zhCNName key as written.
         */
        public String zhCNName;
        //UUID
        //UUID
        public String uuid;
    }
}
