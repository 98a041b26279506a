/*
 * Asset installer for the motion category: it supplies the install subfolder, type code and
 * bundled manifest path, and wraps each downloaded record in a DataResourceFactory.
 */
package app.resource.local;

import app.resource.filter.api.FilterProvider;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

public final class MotionResources extends AssetInstaller<DataResourceFactory>
        implements FilterProvider {

    @Override
    public DataResourceFactory createGroup(DbResource downloadInfo) {
        // Any exception from the factory constructor yields null instead of propagating.
        try {
            return new DataResourceFactory(downloadInfo);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "motions";
    }

    @Override
    public int getResourceType() {
        return 11;
    }

    @Override
    public String getManifestPath() {
        return "resources/motions/resources.json";
    }
}
