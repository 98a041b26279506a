/*
 * A camera-filter item. On top of BaseResource's checks, it requires its own path to be a
 * non-empty directory. Otherwise the constructor throws, and BaseResourceGroup logs the error and
 * leaves the item out.
 */
package app.resource.cameraFilter;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.store.StoreItem;

import java.io.File;

public final class CameraFilterResource extends BaseResource implements StoreItem {
    public CameraFilterResource(String groupId, int level, String configPath, ResourceConfig.ResourceConfigItem configItem, LocalizedStrings localizedStrings) throws Exception {
        super(groupId, level, configPath, configItem, localizedStrings);
        File filterDir = new File(getPath());
        if (!filterDir.exists() || !filterDir.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }
        File[] filterFiles = filterDir.listFiles();
        if (filterFiles == null || filterFiles.length <= 0) {
            throw new Exception("Data directory is empty!");
        }
    }
}
