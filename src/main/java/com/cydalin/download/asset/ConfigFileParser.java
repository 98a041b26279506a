/*
 * Reads resources.json from a folder inside the app's bundled assets and turns it into ConfigInfo
 * entries with Gson. A missing asset manager, or any failure while opening or parsing, yields an
 * empty list, and an opened stream is closed on every path.
 */
package com.cydalin.download.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

public class ConfigFileParser {
    public static class ConfigInfo {
        @SerializedName("id")
        public String id;

        @SerializedName("slug")
        public String slug;

        @SerializedName("title")
        public String title;

        @SerializedName("version")
        public String version;

        @SerializedName("url")
        public String url;
    }

    public static final String ASSETS_CONFIG_FILE = "resources.json";

    public static List<ConfigInfo> parse(Context context, String dir) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return Collections.emptyList();
        }

        InputStream inputStream = null;
        try {
            // Joined with File.separator, e.g. dir "filters" opens "filters/resources.json"
            // relative to the assets root.
            String path = dir + File.separator + ASSETS_CONFIG_FILE;
            inputStream = assetManager.open(path);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the List<ConfigInfo> element type, so Gson builds
            // ConfigInfo objects, not maps; an empty file makes fromJson return null, which
            // reaches the caller unchanged.
            return gson.fromJson(inputStreamReader, new TypeToken<List<ConfigInfo>>() {

            }.getType());
        }catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
