/*
 * A group of camera-filter items. BaseResourceGroup does all the loading and calls createResource
 * once for each listed item found on disk, passing this group's level and directory as the item's
 * root path.
 */
package app.resource.cameraFilter;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.store.StoreGroup;

public final class CameraFilterResourceGroup extends BaseResourceGroup<CameraFilterResource> implements StoreGroup {
    public CameraFilterResourceGroup(DbResource resourceConfig) throws Exception {
        super(resourceConfig);
    }

    @Override
    public CameraFilterResource createResource(String resourceGroup,
                                               ResourceConfig.ResourceConfigItem configItem,
                                               LocalizedStrings localizedStrings) throws Exception {
        return new CameraFilterResource(resourceGroup, getLevel(), getPath(), configItem, localizedStrings);
    }
}
