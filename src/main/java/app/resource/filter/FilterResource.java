/*
 * Represents one filter whose bundle is the Data directory under its path. The constructor rejects
 * the filter unless that directory exists and holds at least one entry.
 */
package app.resource.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.bundle.BundleItem;

import java.io.File;

public final class FilterResource
        extends BaseResource
        implements BundleItem {

    public FilterResource(@NonNull String rootPath,
                          int level,
                          @NonNull String path,
                          @NonNull ResourceConfig.ResourceConfigItem item,
                          @Nullable LocalizedStrings strings) throws Exception {
        super(rootPath, level, path, item, strings);
        File categoryPath = new File(getBundlePath());
        // A missing path and a path that is a plain file fail with the same message.
        if (!categoryPath.exists() || !categoryPath.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }

        File[] files = categoryPath.listFiles();
        // listFiles returns null on an I/O error, which is handled like an empty directory. Either
        // way the exception reaches whoever called the constructor.
        if (files == null || files.length <= 0) {
            throw new Exception("Data directory is empty!");
        }
    }

    @NonNull
    @Override
    public String getBundlePath() {
        return getPath() + "/Data";
    }
}
