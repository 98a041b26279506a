/*
 * Supplies the camera-filter specifics to the asset installer base: how to build a group from a
 * DbResource row, the sub-directory name, the resource type number and the manifest path.
 */
package app.resource.cameraFilter;

import android.util.Log;

import app.log.LogManager;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.store.StoreManager;

public final class CameraFilterManager extends AssetInstaller<CameraFilterResourceGroup> implements StoreManager {

    @Override
    public CameraFilterResourceGroup createGroup(DbResource resourceConfig) {
        // Construction failures are logged and turned into null, which loadResources skips.
        try {
            return new CameraFilterResourceGroup(resourceConfig);
        } catch (Exception e) {
            LogManager.error("1718test", "createResourceGroup: err == " + Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "camera_filter";
    }

    @Override
    public int getResourceType() {
        return 16;
    }

    @Override
    public String getManifestPath() {
        return "resources/camera_filter/resources.json";
    }
}
