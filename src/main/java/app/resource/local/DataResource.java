/*
 * Represents one installed motion item whose content sits in a Data subfolder of its path.
 * Construction fails unless that folder exists and holds at least one entry, so callers can treat
 * an exception as an unusable item. It also offers a text-variant preview gif, but only when that
 * file is present.
 */
package app.resource.local;

import android.text.TextUtils;

import app.file.FileUtils;
import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.filter.api.FilterItem2;

import java.io.File;

public final class DataResource extends BaseResource
        implements FilterItem2 {

    public DataResource(String downloadKey, int resourceGroup, String parentPath, ResourceConfig.ResourceConfigItem configItem,
                 LocalizedStrings nameMap) throws Exception {
        super(downloadKey, resourceGroup, parentPath, configItem, nameMap);
        // getFilePath is overridden below, so this checks path + "/Data", using the path the base
        // constructor has already set.
        File dataDir = new File(getFilePath());
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }
        File[] files = dataDir.listFiles();
        // listFiles returns null when the directory cannot be read, and both that and zero entries
        // reject the item.
        if (files == null || files.length <= 0) {
            throw new Exception("Data directory is empty!");
        }
    }

    @Override
    public String getFilePath() {
        return getPath() + "/Data";
    }

    @Override
    public String getThumbnail() {
        // The result is null when there is no asset path or when the text variant is missing; for
        // example, a/b.gif maps to a/b-text.gif.
        String thumbnail = getAssetPath();
        if (TextUtils.isEmpty(thumbnail))
            return null;
        else {
            // The text variant of the preview gif, used only if it exists.
            thumbnail = thumbnail.replace(".gif", "-text.gif");
            if (!FileUtils.existsPath(thumbnail))
                thumbnail = null;
        }
        return thumbnail;
    }
}
