/*
 * A caption item that requires a non-empty Data sub-directory under its path. It also looks at an
 * optional Font sub-directory and an optional cfg.json in the same place. A missing or empty Data
 * directory makes the constructor throw, which drops the item from its group.
 */
package app.resource.caption;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.pack.PackItem;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public final class CaptionResource extends BaseResource implements PackItem {
    public final File fontDir;
    public final File dataDir;

    public CaptionResource(String groupKey, int level, String rootPath, ResourceConfig.ResourceConfigItem resourceConfig, LocalizedStrings localizedStrings) throws Exception {
        super(groupKey, level, rootPath, resourceConfig, localizedStrings);
        // Both final File fields are assigned on every path that finishes normally; the branches
        // that would leave fontDir unset throw instead.
        this.dataDir = new File(getPath() + "/Data");
        if (!this.dataDir.exists() || !this.dataDir.isDirectory()) {
            throw new Exception("Data is not a directory!");
        } else {
            File[] dataFiles = dataDir.listFiles();
            if (dataFiles != null && dataFiles.length > 0) {
                File firstDataFile = dataFiles[0];
                // fontDir is set even when no Font directory exists, so it can name a path that is
                // not there.
                this.fontDir = new File(getPath() + "/Font");
                if (this.fontDir.exists() && this.fontDir.isDirectory()) {
                    File[] fontFiles = fontDir.listFiles();
                    if (fontFiles != null) {
                        int fontCount = fontFiles.length;
                    }
                }
                File configFile = new File(getPath(), "cfg.json");
                if (configFile.exists() && configFile.isFile()) {
                    CaptionConfig config = JsonUtils.fromJson(FileUtils.readFileToString(configFile), CaptionConfig.class);
                    if (config != null) {
                        CaptionConfig.isSimpleMode(config);
                    }
                }
            } else {
                throw new Exception("Data directory is empty!");
            }
        }
    }

    /**
     * Gson model for the item's own cfg.json; only the simple flag is mapped.
     */
    public static class CaptionConfig {
        @SerializedName("simple")
        public boolean simpleMode;

        public static boolean isSimpleMode(CaptionConfig cfg) {
            return cfg.simpleMode;
        }
    }
}
