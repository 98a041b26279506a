/*
 * Builds DataResource items for one downloaded motion group, passing in the group's level and path
 * so that each item resolves its files beneath the group directory.
 */
package app.resource.local;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.filter.api.FilterGroup;
import app.resource.install2.DbResource;

public final class DataResourceFactory extends BaseResourceGroup<DataResource> implements FilterGroup {

    public DataResourceFactory(DbResource downloadInfo) throws Exception {
       super(downloadInfo);
    }

    @Override
    public DataResource createResource(String downloadKey, ResourceConfig.ResourceConfigItem configItem, LocalizedStrings nameMap) throws Exception {
        // Exceptions from DataResource for a missing or empty Data folder propagate to the caller
        // of createResource.
        return new DataResource(downloadKey, this.getLevel(), this.getPath(), configItem, nameMap);
    }
}
