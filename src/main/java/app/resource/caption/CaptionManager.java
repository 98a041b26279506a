/*
 * Caption counterpart of the camera-filter manager: it builds CaptionResourceGroup objects and
 * names the captions sub-directory, type number and manifest path.
 */
package app.resource.caption;

import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.pack.PackManager;

public final class CaptionManager extends AssetInstaller<CaptionResourceGroup> implements PackManager {
    @Override
    public CaptionResourceGroup createGroup(DbResource resourceConfig) {
        // Failures here are dropped without logging; the null result is skipped by loadResources.
        try {
            return new CaptionResourceGroup(resourceConfig);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "captions";
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    @Override
    public String getManifestPath() {
        return "resources/captions/resources.json";
    }
}
