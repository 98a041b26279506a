/*
 * Installs filter resource groups from the "filters" sub-directory and the filters manifest,
 * creating one FilterResourceGroup per database record.
 */
package app.resource.filter;

import app.resource.bundle.BundleManager;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

public final class FilterGroupProvider
        extends AssetInstaller<FilterResourceGroup>
        implements BundleManager {

    @Override
    public String getSubDirName() {
        return "filters";
    }

    @Override
    public int getResourceType() {
        return 1;
    }

    @Override
    public String getManifestPath() {
        return "resources/filters/resources.json";
    }

    @Override
    public FilterResourceGroup createGroup(DbResource group) {
        // Construction failures are swallowed without logging and reported as a null group.
        try {
            return new FilterResourceGroup(group);
        } catch (Exception e) {
            return null;
        }
    }
}
